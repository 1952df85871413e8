/*
 * Keeps two kinds of public static int fields and has no methods, so every use reads a field
 * through the class name. The first block uses six fields per letter, suffixed 0, none, 1, 2, 3
 * and 4, for uppercase A to Y and lowercase a to z; uppercase Z stops at 3. These fields are plain
 * literals without final, so any code can overwrite them and every later reader sees the change.
 * The second block is final, and each constant is set once from a named field of R.string when the
 * class initializes. The abstract modifier blocks direct instantiation but not subclassing.
 */
package app.resources2;

import com.prisario.collagemakeart.R;

public abstract class ResourceIdTableTwo {
    /**
     * Each suffix forms its own run across the alphabet, rather than a letter's fields lying
     * together. resIdA0 is 2131820766, while resIdA4 is 2131821426.
     */
    public static int resIdA0 = 2131820766;
    /**
     * The unsuffixed uppercase run is unbroken from 2131820714 at A to 2131820739 at Z, so resIdA
     * + 2 gives 2131820716, the value of resIdC. The 0 run from 2131820766 and the 1 run from
     * 2131820818 are also unbroken from A to Z.
     */
    public static int resIdA = 2131820714;
    public static int resIdA1 = 2131820818;
    /**
     * The 2, 3 and 4 runs are uneven, so a value there can't be worked out from a letter offset.
     * For example, resIdA2 is 2131821197, resIdB2 is 2131821200 and resIdC2 is 2131821201.
     */
    public static int resIdA2 = 2131821197;
    public static int resIdA3 = 2131821309;
    /**
     * The 4 run spans 2131821426 at A to 2131821536 at Y, the widest range among the uppercase
     * runs.
     */
    public static int resIdA4 = 2131821426;
    public static int resIdB0 = 2131820767;
    public static int resIdB = 2131820715;
    public static int resIdB1 = 2131820819;
    public static int resIdB2 = 2131821200;
    public static int resIdB3 = 2131821311;
    public static int resIdB4 = 2131821432;
    public static int resIdC0 = 2131820768;
    public static int resIdC = 2131820716;
    public static int resIdC1 = 2131820820;
    public static int resIdC2 = 2131821201;
    public static int resIdC3 = 2131821316;
    public static int resIdC4 = 2131821433;
    public static int resIdD0 = 2131820769;
    public static int resIdD = 2131820717;
    public static int resIdD1 = 2131820821;
    public static int resIdD2 = 2131821206;
    public static int resIdD3 = 2131821317;
    public static int resIdD4 = 2131821434;
    public static int resIdE0 = 2131820770;
    public static int resIdE = 2131820718;
    public static int resIdE1 = 2131820822;
    public static int resIdE2 = 2131821208;
    public static int resIdE3 = 2131821318;
    public static int resIdE4 = 2131821437;
    public static int resIdF0 = 2131820771;
    public static int resIdF = 2131820719;
    public static int resIdF1 = 2131820823;
    public static int resIdF2 = 2131821209;
    public static int resIdF3 = 2131821320;
    public static int resIdF4 = 2131821446;
    public static int resIdG0 = 2131820772;
    public static int resIdG = 2131820720;
    public static int resIdG1 = 2131820824;
    public static int resIdG2 = 2131821210;
    public static int resIdG3 = 2131821325;
    public static int resIdG4 = 2131821447;
    public static int resIdH0 = 2131820773;
    public static int resIdH = 2131820721;
    public static int resIdH1 = 2131820825;
    public static int resIdH2 = 2131821212;
    public static int resIdH3 = 2131821326;
    public static int resIdH4 = 2131821449;
    public static int resIdI0 = 2131820774;
    public static int resIdI = 2131820722;
    public static int resIdI1 = 2131820826;
    public static int resIdI2 = 2131821215;
    public static int resIdI3 = 2131821327;
    public static int resIdI4 = 2131821450;
    public static int resIdJ0 = 2131820775;
    public static int resIdJ = 2131820723;
    public static int resIdJ1 = 2131820827;
    public static int resIdJ2 = 2131821217;
    public static int resIdJ3 = 2131821328;
    /**
     * resIdJ4 at 2131821476 is 26 above resIdI4 at 2131821450, the largest single step in the 4
     * run.
     */
    public static int resIdJ4 = 2131821476;
    public static int resIdK0 = 2131820776;
    public static int resIdK = 2131820724;
    public static int resIdK1 = 2131820828;
    public static int resIdK2 = 2131821220;
    public static int resIdK3 = 2131821329;
    public static int resIdK4 = 2131821481;
    public static int resIdL0 = 2131820777;
    public static int resIdL = 2131820725;
    public static int resIdL1 = 2131820829;
    public static int resIdL2 = 2131821221;
    public static int resIdL3 = 2131821332;
    public static int resIdL4 = 2131821492;
    public static int resIdM0 = 2131820778;
    public static int resIdM = 2131820726;
    public static int resIdM1 = 2131820830;
    public static int resIdM2 = 2131821222;
    public static int resIdM3 = 2131821335;
    public static int resIdM4 = 2131821495;
    public static int resIdN0 = 2131820779;
    public static int resIdN = 2131820727;
    public static int resIdN1 = 2131820831;
    public static int resIdN2 = 2131821231;
    public static int resIdN3 = 2131821337;
    public static int resIdN4 = 2131821496;
    public static int resIdO0 = 2131820780;
    public static int resIdO = 2131820728;
    public static int resIdO1 = 2131820832;
    public static int resIdO2 = 2131821232;
    public static int resIdO3 = 2131821345;
    public static int resIdO4 = 2131821497;
    public static int resIdP0 = 2131820781;
    public static int resIdP = 2131820729;
    public static int resIdP1 = 2131820833;
    public static int resIdP2 = 2131821233;
    public static int resIdP3 = 2131821347;
    public static int resIdP4 = 2131821498;
    public static int resIdQ0 = 2131820782;
    public static int resIdQ = 2131820730;
    public static int resIdQ1 = 2131820834;
    public static int resIdQ2 = 2131821235;
    public static int resIdQ3 = 2131821349;
    public static int resIdQ4 = 2131821499;
    public static int resIdR0 = 2131820783;
    public static int resIdR = 2131820731;
    public static int resIdR1 = 2131820835;
    public static int resIdR2 = 2131821237;
    public static int resIdR3 = 2131821350;
    public static int resIdR4 = 2131821500;
    public static int resIdS0 = 2131820784;
    public static int resIdS = 2131820732;
    public static int resIdS1 = 2131820836;
    public static int resIdS2 = 2131821238;
    public static int resIdS3 = 2131821351;
    public static int resIdS4 = 2131821501;
    public static int resIdT0 = 2131820785;
    public static int resIdT = 2131820733;
    public static int resIdT1 = 2131820837;
    public static int resIdT2 = 2131821239;
    public static int resIdT3 = 2131821354;
    public static int resIdT4 = 2131821504;
    public static int resIdU0 = 2131820786;
    public static int resIdU = 2131820734;
    public static int resIdU1 = 2131820838;
    public static int resIdU2 = 2131821240;
    public static int resIdU3 = 2131821357;
    public static int resIdU4 = 2131821511;
    public static int resIdV0 = 2131820787;
    public static int resIdV = 2131820735;
    public static int resIdV1 = 2131820839;
    public static int resIdV2 = 2131821241;
    public static int resIdV3 = 2131821360;
    public static int resIdV4 = 2131821514;
    public static int resIdW0 = 2131820788;
    public static int resIdW = 2131820736;
    public static int resIdW1 = 2131820840;
    public static int resIdW2 = 2131821242;
    public static int resIdW3 = 2131821364;
    public static int resIdW4 = 2131821515;
    public static int resIdX0 = 2131820789;
    public static int resIdX = 2131820737;
    public static int resIdX1 = 2131820841;
    public static int resIdX2 = 2131821243;
    public static int resIdX3 = 2131821368;
    public static int resIdX4 = 2131821521;
    public static int resIdY0 = 2131820790;
    public static int resIdY = 2131820738;
    public static int resIdY1 = 2131820842;
    public static int resIdY2 = 2131821244;
    public static int resIdY3 = 2131821369;
    public static int resIdY4 = 2131821536;
    /**
     * The Z group has five fields and stops at resIdZ3. There is no resIdZ4, so a reference to it
     * doesn't compile, and the uppercase 4 run holds 25 values, A to Y.
     */
    public static int resIdZ0 = 2131820791;
    public static int resIdZ = 2131820739;
    public static int resIdZ1 = 2131820843;
    /**
     * The uppercase 2 run ends here at 2131821248, two below resIdLowerA3, where the lowercase 3
     * run begins.
     */
    public static int resIdZ2 = 2131821248;
    /**
     * resIdZ3 at 2131821372 is directly followed by resIdLowerA4 at 2131821373.
     */
    public static int resIdZ3 = 2131821372;

    /**
     * The 0 and 1 runs chain across cases. resIdZ at 2131820739 is followed by resIdLowerA0 at
     * 2131820740, resIdLowerZ0 at 2131820765 by resIdA0 at 2131820766, and resIdZ0 at 2131820791
     * by resIdLowerA1 at 2131820792. resIdLowerZ1 at 2131820817 is followed by resIdA1 at
     * 2131820818, and resIdZ1 at 2131820843 by resIdLowerA2 at 2131820844.
     */
    public static int resIdLowerA0 = 2131820740;
    /**
     * The lowercase plain run holds the lowest and least regular values: a is 2131820605, b
     * 2131820606, c 2131820614 and j 2131820681. It rises by one only from k at 2131820698 to z at
     * 2131820713, and resIdLowerZ is directly followed by resIdA at 2131820714.
     */
    public static int resIdLowerA = 2131820605;
    public static int resIdLowerA1 = 2131820792;
    /**
     * The lowercase 2 run rises by one from a at 2131820844 to q at 2131820860, and only that far.
     */
    public static int resIdLowerA2 = 2131820844;
    public static int resIdLowerA3 = 2131821250;
    public static int resIdLowerA4 = 2131821373;
    public static int resIdLowerB0 = 2131820741;
    public static int resIdLowerB = 2131820606;
    public static int resIdLowerB1 = 2131820793;
    public static int resIdLowerB2 = 2131820845;
    public static int resIdLowerB3 = 2131821251;
    public static int resIdLowerB4 = 2131821374;
    public static int resIdLowerC0 = 2131820742;
    public static int resIdLowerC = 2131820614;
    public static int resIdLowerC1 = 2131820794;
    public static int resIdLowerC2 = 2131820846;
    public static int resIdLowerC3 = 2131821254;
    public static int resIdLowerC4 = 2131821375;
    public static int resIdLowerD0 = 2131820743;
    public static int resIdLowerD = 2131820617;
    public static int resIdLowerD1 = 2131820795;
    public static int resIdLowerD2 = 2131820847;
    public static int resIdLowerD3 = 2131821255;
    public static int resIdLowerD4 = 2131821377;
    public static int resIdLowerE0 = 2131820744;
    public static int resIdLowerE = 2131820626;
    public static int resIdLowerE1 = 2131820796;
    public static int resIdLowerE2 = 2131820848;
    public static int resIdLowerE3 = 2131821257;
    public static int resIdLowerE4 = 2131821378;
    public static int resIdLowerF0 = 2131820745;
    public static int resIdLowerF = 2131820627;
    public static int resIdLowerF1 = 2131820797;
    public static int resIdLowerF2 = 2131820849;
    public static int resIdLowerF3 = 2131821259;
    public static int resIdLowerF4 = 2131821379;
    public static int resIdLowerG0 = 2131820746;
    public static int resIdLowerG = 2131820633;
    public static int resIdLowerG1 = 2131820798;
    public static int resIdLowerG2 = 2131820850;
    public static int resIdLowerG3 = 2131821260;
    public static int resIdLowerG4 = 2131821381;
    public static int resIdLowerH0 = 2131820747;
    public static int resIdLowerH = 2131820634;
    public static int resIdLowerH1 = 2131820799;
    public static int resIdLowerH2 = 2131820851;
    public static int resIdLowerH3 = 2131821261;
    public static int resIdLowerH4 = 2131821382;
    public static int resIdLowerI0 = 2131820748;
    public static int resIdLowerI = 2131820638;
    public static int resIdLowerI1 = 2131820800;
    public static int resIdLowerI2 = 2131820852;
    public static int resIdLowerI3 = 2131821262;
    public static int resIdLowerI4 = 2131821395;
    public static int resIdLowerJ0 = 2131820749;
    public static int resIdLowerJ = 2131820681;
    public static int resIdLowerJ1 = 2131820801;
    public static int resIdLowerJ2 = 2131820853;
    public static int resIdLowerJ3 = 2131821263;
    public static int resIdLowerJ4 = 2131821396;
    public static int resIdLowerK0 = 2131820750;
    public static int resIdLowerK = 2131820698;
    public static int resIdLowerK1 = 2131820802;
    public static int resIdLowerK2 = 2131820854;
    public static int resIdLowerK3 = 2131821268;
    public static int resIdLowerK4 = 2131821398;
    public static int resIdLowerL0 = 2131820751;
    public static int resIdLowerL = 2131820699;
    public static int resIdLowerL1 = 2131820803;
    public static int resIdLowerL2 = 2131820855;
    public static int resIdLowerL3 = 2131821283;
    public static int resIdLowerL4 = 2131821399;
    public static int resIdLowerM0 = 2131820752;
    public static int resIdLowerM = 2131820700;
    public static int resIdLowerM1 = 2131820804;
    public static int resIdLowerM2 = 2131820856;
    public static int resIdLowerM3 = 2131821284;
    public static int resIdLowerM4 = 2131821400;
    public static int resIdLowerN0 = 2131820753;
    public static int resIdLowerN = 2131820701;
    public static int resIdLowerN1 = 2131820805;
    public static int resIdLowerN2 = 2131820857;
    public static int resIdLowerN3 = 2131821285;
    public static int resIdLowerN4 = 2131821401;
    public static int resIdLowerO0 = 2131820754;
    public static int resIdLowerO = 2131820702;
    public static int resIdLowerO1 = 2131820806;
    public static int resIdLowerO2 = 2131820858;
    public static int resIdLowerO3 = 2131821288;
    public static int resIdLowerO4 = 2131821403;
    public static int resIdLowerP0 = 2131820755;
    public static int resIdLowerP = 2131820703;
    public static int resIdLowerP1 = 2131820807;
    public static int resIdLowerP2 = 2131820859;
    public static int resIdLowerP3 = 2131821289;
    public static int resIdLowerP4 = 2131821404;
    public static int resIdLowerQ0 = 2131820756;
    public static int resIdLowerQ = 2131820704;
    public static int resIdLowerQ1 = 2131820808;
    public static int resIdLowerQ2 = 2131820860;
    public static int resIdLowerQ3 = 2131821290;
    public static int resIdLowerQ4 = 2131821406;
    public static int resIdLowerR0 = 2131820757;
    public static int resIdLowerR = 2131820705;
    public static int resIdLowerR1 = 2131820809;
    /**
     * resIdLowerR2 leaps to 2131821095, 235 above resIdLowerQ2. The rest of the 2 run is uneven
     * and ends at z with 2131821196, one below resIdA2.
     */
    public static int resIdLowerR2 = 2131821095;
    public static int resIdLowerR3 = 2131821291;
    public static int resIdLowerR4 = 2131821408;
    public static int resIdLowerS0 = 2131820758;
    public static int resIdLowerS = 2131820706;
    public static int resIdLowerS1 = 2131820810;
    public static int resIdLowerS2 = 2131821096;
    public static int resIdLowerS3 = 2131821293;
    public static int resIdLowerS4 = 2131821411;
    public static int resIdLowerT0 = 2131820759;
    public static int resIdLowerT = 2131820707;
    public static int resIdLowerT1 = 2131820811;
    public static int resIdLowerT2 = 2131821100;
    public static int resIdLowerT3 = 2131821297;
    public static int resIdLowerT4 = 2131821412;
    public static int resIdLowerU0 = 2131820760;
    public static int resIdLowerU = 2131820708;
    public static int resIdLowerU1 = 2131820812;
    public static int resIdLowerU2 = 2131821105;
    public static int resIdLowerU3 = 2131821298;
    public static int resIdLowerU4 = 2131821413;
    public static int resIdLowerV0 = 2131820761;
    public static int resIdLowerV = 2131820709;
    public static int resIdLowerV1 = 2131820813;
    public static int resIdLowerV2 = 2131821106;
    public static int resIdLowerV3 = 2131821300;
    public static int resIdLowerV4 = 2131821415;
    public static int resIdLowerW0 = 2131820762;
    public static int resIdLowerW = 2131820710;
    public static int resIdLowerW1 = 2131820814;
    public static int resIdLowerW2 = 2131821109;
    public static int resIdLowerW3 = 2131821301;
    public static int resIdLowerW4 = 2131821416;
    public static int resIdLowerX0 = 2131820763;
    public static int resIdLowerX = 2131820711;
    public static int resIdLowerX1 = 2131820815;
    public static int resIdLowerX2 = 2131821111;
    public static int resIdLowerX3 = 2131821302;
    public static int resIdLowerX4 = 2131821418;
    public static int resIdLowerY0 = 2131820764;
    public static int resIdLowerY = 2131820712;
    public static int resIdLowerY1 = 2131820816;
    /**
     * resIdLowerY2 at 2131821180 is 69 above resIdLowerX2 at 2131821111.
     */
    public static int resIdLowerY2 = 2131821180;
    public static int resIdLowerY3 = 2131821304;
    public static int resIdLowerY4 = 2131821422;
    public static int resIdLowerZ0 = 2131820765;
    public static int resIdLowerZ = 2131820713;
    public static int resIdLowerZ1 = 2131820817;
    public static int resIdLowerZ2 = 2131821196;
    /**
     * The lowercase 3 run ends here at 2131821305, four below resIdA3 at 2131821309.
     */
    public static int resIdLowerZ3 = 2131821305;
    /**
     * resIdLowerZ4 at 2131821424 is two below resIdA4. Lowercase z keeps all six fields, unlike
     * uppercase Z, so the lowercase 4 run has 26 values.
     */
    public static int resIdLowerZ4 = 2131821424;
    

    // Named resources the code uses: final constants from R, so that switch labels can use them.
    public static final int adjust = R.string.adjust;
    /**
     * Unlike the lettered fields, each constant here is assigned once while the class initializes,
     * and any later assignment is a compile error. Its value is whatever the named R.string field
     * holds at that point.
     */
    public static final int adjustTitle = R.string.adjust_title;
    public static final int appNotInstalled = R.string.app_not_installed;
    /**
     * background, backgroundCount and backgroundCountFormat each read a different field. They are
     * all int, so using the wrong one still compiles and silently picks another entry.
     */
    public static final int background = R.string.background;
    public static final int backgroundCount = R.string.background_count;
    public static final int backgroundCountFormat = R.string.background_count_format;
    public static final int bgBlackName = R.string.bg_black_name;
    public static final int bgOptionName = R.string.bg_option_name;
    public static final int bgWhiteName = R.string.bg_white_name;
    public static final int cancel = R.string.cancel;
    /**
     * The 23 category constants read 23 distinct fields. Their alphabetical order here has no
     * effect on any value.
     */
    public static final int categoryAnimal = R.string.category_animal;
    public static final int categoryAnimation = R.string.category_animation;
    public static final int categoryBokeh = R.string.category_bokeh;
    public static final int categoryBuilding = R.string.category_building;
    public static final int categoryCar = R.string.category_car;
    public static final int categoryCelebration = R.string.category_celebration;
    public static final int categoryChristmas = R.string.category_christmas;
    public static final int categoryFlash = R.string.category_flash;
    public static final int categoryFlower = R.string.category_flower;
    public static final int categoryFood = R.string.category_food;
    public static final int categoryFruit = R.string.category_fruit;
    public static final int categoryGradient = R.string.category_gradient;
    public static final int categoryLandscape = R.string.category_landscape;
    public static final int categoryLife = R.string.category_life;
    public static final int categoryMagazine = R.string.category_magazine;
    public static final int categoryNewYear = R.string.category_new_year;
    /**
     * categoryOther, otherTypeLabel and ratioOther read three different fields, so the one chosen
     * decides which entry a caller gets.
     */
    public static final int categoryOther = R.string.category_other;
    public static final int categoryPattern = R.string.category_pattern;
    public static final int categoryRecent = R.string.category_recent;
    public static final int categoryRomantic = R.string.category_romantic;
    public static final int categorySeason = R.string.category_season;
    public static final int categorySky = R.string.category_sky;
    public static final int categoryWall = R.string.category_wall;
    public static final int decorate = R.string.decorate;
    public static final int defaultFilterName = R.string.default_filter_name;
    public static final int download = R.string.download;
    public static final int downloadFailed = R.string.download_failed;
    public static final int errorTipFormat = R.string.error_tip_format;
    public static final int fileNotExist = R.string.file_not_exist;
    public static final int filter = R.string.filter;
    public static final int filterTitle = R.string.filter_title;
    public static final int frame = R.string.frame;
    public static final int glitch = R.string.glitch;
    public static final int glitchTitle = R.string.glitch_title;
    public static final int imageDecodeFailed = R.string.image_decode_failed;
    public static final int imageRatioNotSupported = R.string.image_ratio_not_supported;
    /**
     * keep_one_photo and tip_keep_one_photo read different fields. The block mixes camelCase and
     * underscore names, and callers must use each name exactly as written.
     */
    public static final int keep_one_photo = R.string.keep_one_photo;
    public static final int layout = R.string.layout;
    /**
     * networkError and network_error read the same field, so they hold equal values. A switch can
     * list only one of them as a case label, because two labels with the same value don't compile.
     */
    public static final int networkError = R.string.network_error;
    public static final int networkErrorMessage = R.string.network_error_message;
    public static final int networkUnavailable = R.string.network_unavailable;
    public static final int network_error = R.string.network_error;
    /**
     * network_poor, no_network, networkUnavailable and networkErrorMessage each read a field of
     * their own, distinct from the one behind networkError.
     */
    public static final int network_poor = R.string.network_poor;
    public static final int no_network = R.string.no_network;
    public static final int otherTypeLabel = R.string.other_type_label;
    /**
     * pen_size and pen_size_alt read different fields and can hold different values.
     */
    public static final int pen_size = R.string.pen_size;
    public static final int pen_size_alt = R.string.pen_size_alt;
    public static final int ratioOther = R.string.ratio_other;
    /**
     * select_max_photos and tip_max_photo_count read different fields, as do the four sticker
     * constants that follow.
     */
    public static final int select_max_photos = R.string.select_max_photos;
    public static final int sizeLabel = R.string.size_label;
    public static final int sticker = R.string.sticker;
    public static final int stickerCount = R.string.sticker_count;
    public static final int stickerCountFormat = R.string.sticker_count_format;
    public static final int sticker_saved = R.string.sticker_saved;
    public static final int text = R.string.text;
    public static final int tip_keep_one_photo = R.string.tip_keep_one_photo;
    public static final int tip_max_photo_count = R.string.tip_max_photo_count;
    /**
     * tip_photo_not_found and fileNotExist read different fields.
     */
    public static final int tip_photo_not_found = R.string.tip_photo_not_found;
    /**
     * Each constant depends only on its own R.string field, never on another constant here, so
     * entries can be added or reordered without changing any value.
     */
    public static final int whole_library = R.string.whole_library;
}
