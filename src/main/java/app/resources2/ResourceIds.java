/*
 * Holds two sets of int resource identifiers as static fields; it computes nothing beyond loading
 * these values. The first set is public static but not final, so any class can assign new values
 * at runtime and every reader sees the current value. Its fields follow a letter-and-suffix naming
 * grid. Taken in the order lowercase base, uppercase base, lowercase 0, uppercase 0 and so on
 * through suffix 6, their values rise strictly, so no two of them are equal. The second set copies
 * named entries from the imported R class into public static final fields, each read from its own
 * R field with no dependence on any other field. The class is abstract and declares no methods, so
 * it cannot be created with new and serves only to hold these static values.
 */
package app.resources2;

import com.prisario.collagemakeart.R;

// Raw resource id constants.
public abstract class ResourceIds {
    /**
     * Public, static and not final: each read fetches the field at run time rather than a value
     * fixed into the caller, so an assignment anywhere reaches every reader. Because such a field
     * is not a constant variable, it cannot serve as a case label. The uppercase base series
     * resourceIdA to resourceIdZ runs without gaps from 2131230977 to 2131231002, starting one
     * above resourceIdLowerZ (2131230976).
     */
    public static int resourceIdA = 2131230977;
    /**
     * Uppercase suffix 0 fields step by exactly one: resourceIdA0 is 2131231029 and resourceIdZ0
     * is 2131231054. The run starts one above resourceIdLowerZ0 (2131231028).
     */
    public static int resourceIdA0 = 2131231029;
    /**
     * Suffix 1 repeats that pattern, from resourceIdA1 = 2131231081 to resourceIdZ1 = 2131231106
     * in steps of one. It begins right after resourceIdLowerZ1 = 2131231080.
     */
    public static int resourceIdA1 = 2131231081;
    /**
     * Suffix 2 steps by one only from resourceIdA2 (2131231133) to resourceIdP2 (2131231148).
     * resourceIdQ2 jumps to 2131231178 and resourceIdR2 is 2131231179, so a value cannot be worked
     * out from its letter and must be read from its own field.
     */
    public static int resourceIdA2 = 2131231133;
    /**
     * Suffix 3 steps by one from resourceIdA3 (2131231250) to resourceIdO3 (2131231264), then
     * spreads out: resourceIdP3 is 2131231291, resourceIdV3 2131231352 and resourceIdZ3
     * 2131231385.
     */
    public static int resourceIdA3 = 2131231250;
    /**
     * Suffix 4 has gaps early on: resourceIdD4 is 2131231422 but resourceIdE4 is 2131231429. Even
     * so, every uppercase suffix 4 value is above every lowercase one, because the largest
     * lowercase value, resourceIdLowerZ4, is 2131231417 and the smallest uppercase one is
     * 2131231419.
     */
    public static int resourceIdA4 = 2131231419;
    /**
     * Suffix 5 rises from 2131231564 to resourceIdZ5 = 2131231606. The step from resourceIdB5
     * (2131231565) to resourceIdC5 (2131231567) already skips one value.
     */
    public static int resourceIdA5 = 2131231564;
    /**
     * Suffix 6 exists in uppercase only for letters A through Q. resourceIdA6 (2131231660) is one
     * above resourceIdLowerZ6 (2131231659), and resourceIdB6 then jumps to 2131231673.
     */
    public static int resourceIdA6 = 2131231660;

    /**
     * Group B shows how far the column pattern holds. resourceIdB is resourceIdA plus one
     * (2131230978 against 2131230977), and the same holds through resourceIdB5 (2131231565 against
     * 2131231564). resourceIdB6, however, is 13 above resourceIdA6, so the offset between
     * neighbouring letters is not fixed.
     */
    public static int resourceIdB = 2131230978;
    public static int resourceIdB0 = 2131231030;
    public static int resourceIdB1 = 2131231082;
    public static int resourceIdB2 = 2131231134;
    public static int resourceIdB3 = 2131231251;
    public static int resourceIdB4 = 2131231420;
    public static int resourceIdB5 = 2131231565;
    public static int resourceIdB6 = 2131231673;

    public static int resourceIdC = 2131230979;
    public static int resourceIdC0 = 2131231031;
    public static int resourceIdC1 = 2131231083;
    public static int resourceIdC2 = 2131231135;
    public static int resourceIdC3 = 2131231252;
    public static int resourceIdC4 = 2131231421;
    public static int resourceIdC5 = 2131231567;
    public static int resourceIdC6 = 2131231674;

    public static int resourceIdD = 2131230980;
    public static int resourceIdD0 = 2131231032;
    public static int resourceIdD1 = 2131231084;
    public static int resourceIdD2 = 2131231136;
    public static int resourceIdD3 = 2131231253;
    public static int resourceIdD4 = 2131231422;
    public static int resourceIdD5 = 2131231568;
    public static int resourceIdD6 = 2131231675;

    public static int resourceIdE = 2131230981;
    public static int resourceIdE0 = 2131231033;
    public static int resourceIdE1 = 2131231085;
    public static int resourceIdE2 = 2131231137;
    public static int resourceIdE3 = 2131231254;
    public static int resourceIdE4 = 2131231429;
    public static int resourceIdE5 = 2131231569;
    public static int resourceIdE6 = 2131231676;

    public static int resourceIdF = 2131230982;
    public static int resourceIdF0 = 2131231034;
    public static int resourceIdF1 = 2131231086;
    public static int resourceIdF2 = 2131231138;
    public static int resourceIdF3 = 2131231255;
    public static int resourceIdF4 = 2131231430;
    public static int resourceIdF5 = 2131231570;
    public static int resourceIdF6 = 2131231677;

    public static int resourceIdG = 2131230983;
    public static int resourceIdG0 = 2131231035;
    public static int resourceIdG1 = 2131231087;
    public static int resourceIdG2 = 2131231139;
    public static int resourceIdG3 = 2131231256;
    public static int resourceIdG4 = 2131231431;
    public static int resourceIdG5 = 2131231571;
    public static int resourceIdG6 = 2131231678;

    public static int resourceIdH = 2131230984;
    public static int resourceIdH0 = 2131231036;
    public static int resourceIdH1 = 2131231088;
    public static int resourceIdH2 = 2131231140;
    public static int resourceIdH3 = 2131231257;
    public static int resourceIdH4 = 2131231432;
    /**
     * resourceIdH5 (2131231577) is six above resourceIdG5 (2131231571), and resourceIdI5 jumps a
     * further twelve to 2131231589. The ordering across letters still holds despite these gaps.
     */
    public static int resourceIdH5 = 2131231577;
    public static int resourceIdH6 = 2131231679;

    public static int resourceIdI = 2131230985;
    public static int resourceIdI0 = 2131231037;
    public static int resourceIdI1 = 2131231089;
    public static int resourceIdI2 = 2131231141;
    public static int resourceIdI3 = 2131231258;
    public static int resourceIdI4 = 2131231443;
    public static int resourceIdI5 = 2131231589;
    public static int resourceIdI6 = 2131231680;

    public static int resourceIdJ = 2131230986;
    public static int resourceIdJ0 = 2131231038;
    public static int resourceIdJ1 = 2131231090;
    public static int resourceIdJ2 = 2131231142;
    public static int resourceIdJ3 = 2131231259;
    public static int resourceIdJ4 = 2131231446;
    public static int resourceIdJ5 = 2131231590;
    public static int resourceIdJ6 = 2131231681;

    public static int resourceIdK = 2131230987;
    public static int resourceIdK0 = 2131231039;
    public static int resourceIdK1 = 2131231091;
    public static int resourceIdK2 = 2131231143;
    public static int resourceIdK3 = 2131231260;
    public static int resourceIdK4 = 2131231457;
    public static int resourceIdK5 = 2131231591;
    public static int resourceIdK6 = 2131231682;

    public static int resourceIdL = 2131230988;
    public static int resourceIdL0 = 2131231040;
    public static int resourceIdL1 = 2131231092;
    public static int resourceIdL2 = 2131231144;
    public static int resourceIdL3 = 2131231261;
    public static int resourceIdL4 = 2131231473;
    public static int resourceIdL5 = 2131231592;
    public static int resourceIdL6 = 2131231683;

    public static int resourceIdM = 2131230989;
    public static int resourceIdM0 = 2131231041;
    public static int resourceIdM1 = 2131231093;
    public static int resourceIdM2 = 2131231145;
    public static int resourceIdM3 = 2131231262;
    public static int resourceIdM4 = 2131231474;
    public static int resourceIdM5 = 2131231593;
    public static int resourceIdM6 = 2131231684;

    public static int resourceIdN = 2131230990;
    public static int resourceIdN0 = 2131231042;
    public static int resourceIdN1 = 2131231094;
    public static int resourceIdN2 = 2131231146;
    public static int resourceIdN3 = 2131231263;
    public static int resourceIdN4 = 2131231475;
    public static int resourceIdN5 = 2131231594;
    public static int resourceIdN6 = 2131231685;

    public static int resourceIdO = 2131230991;
    public static int resourceIdO0 = 2131231043;
    public static int resourceIdO1 = 2131231095;
    public static int resourceIdO2 = 2131231147;
    public static int resourceIdO3 = 2131231264;
    public static int resourceIdO4 = 2131231476;
    public static int resourceIdO5 = 2131231595;
    public static int resourceIdO6 = 2131231686;

    public static int resourceIdP = 2131230992;
    public static int resourceIdP0 = 2131231044;
    public static int resourceIdP1 = 2131231096;
    public static int resourceIdP2 = 2131231148;
    /**
     * resourceIdP3 (2131231291) sits 27 above resourceIdO3 (2131231264). From here on the suffix 3
     * values no longer step by one.
     */
    public static int resourceIdP3 = 2131231291;
    public static int resourceIdP4 = 2131231477;
    public static int resourceIdP5 = 2131231596;
    public static int resourceIdP6 = 2131231687;

    public static int resourceIdQ = 2131230993;
    public static int resourceIdQ0 = 2131231045;
    public static int resourceIdQ1 = 2131231097;
    public static int resourceIdQ2 = 2131231178;
    public static int resourceIdQ3 = 2131231292;
    public static int resourceIdQ4 = 2131231478;
    public static int resourceIdQ5 = 2131231597;
    /**
     * resourceIdQ6 (2131231709) is the largest value in the first set, 22 above resourceIdP6. It
     * is also the last suffix 6 field in uppercase.
     */
    public static int resourceIdQ6 = 2131231709;

    /**
     * Groups R through Z have seven fields each: a base plus suffixes 0 to 5. No resourceIdR6
     * through resourceIdZ6 exists, so code that walks the grid by letter and suffix must stop at
     * suffix 5 for these letters.
     */
    public static int resourceIdR = 2131230994;
    public static int resourceIdR0 = 2131231046;
    public static int resourceIdR1 = 2131231098;
    public static int resourceIdR2 = 2131231179;
    public static int resourceIdR3 = 2131231299;
    public static int resourceIdR4 = 2131231484;
    public static int resourceIdR5 = 2131231598;

    public static int resourceIdS = 2131230995;
    public static int resourceIdS0 = 2131231047;
    public static int resourceIdS1 = 2131231099;
    public static int resourceIdS2 = 2131231182;
    public static int resourceIdS3 = 2131231304;
    public static int resourceIdS4 = 2131231488;
    public static int resourceIdS5 = 2131231599;

    public static int resourceIdT = 2131230996;
    public static int resourceIdT0 = 2131231048;
    public static int resourceIdT1 = 2131231100;
    public static int resourceIdT2 = 2131231183;
    public static int resourceIdT3 = 2131231305;
    public static int resourceIdT4 = 2131231503;
    public static int resourceIdT5 = 2131231600;

    public static int resourceIdU = 2131230997;
    public static int resourceIdU0 = 2131231049;
    public static int resourceIdU1 = 2131231101;
    public static int resourceIdU2 = 2131231184;
    public static int resourceIdU3 = 2131231309;
    public static int resourceIdU4 = 2131231527;
    public static int resourceIdU5 = 2131231601;

    public static int resourceIdV = 2131230998;
    public static int resourceIdV0 = 2131231050;
    public static int resourceIdV1 = 2131231102;
    public static int resourceIdV2 = 2131231185;
    /**
     * resourceIdV3 (2131231352) is 43 above resourceIdU3 (2131231309), the widest step in the
     * uppercase suffix 3 run.
     */
    public static int resourceIdV3 = 2131231352;
    public static int resourceIdV4 = 2131231530;
    public static int resourceIdV5 = 2131231602;

    public static int resourceIdW = 2131230999;
    public static int resourceIdW0 = 2131231051;
    public static int resourceIdW1 = 2131231103;
    public static int resourceIdW2 = 2131231186;
    public static int resourceIdW3 = 2131231359;
    public static int resourceIdW4 = 2131231532;
    public static int resourceIdW5 = 2131231603;

    public static int resourceIdX = 2131231000;
    public static int resourceIdX0 = 2131231052;
    public static int resourceIdX1 = 2131231104;
    public static int resourceIdX2 = 2131231187;
    public static int resourceIdX3 = 2131231372;
    public static int resourceIdX4 = 2131231533;
    public static int resourceIdX5 = 2131231604;

    public static int resourceIdY = 2131231001;
    public static int resourceIdY0 = 2131231053;
    public static int resourceIdY1 = 2131231105;
    public static int resourceIdY2 = 2131231188;
    public static int resourceIdY3 = 2131231380;
    public static int resourceIdY4 = 2131231534;
    public static int resourceIdY5 = 2131231605;

    public static int resourceIdZ = 2131231002;
    public static int resourceIdZ0 = 2131231054;
    public static int resourceIdZ1 = 2131231106;
    public static int resourceIdZ2 = 2131231189;
    public static int resourceIdZ3 = 2131231385;
    public static int resourceIdZ4 = 2131231535;
    public static int resourceIdZ5 = 2131231606;

    /**
     * The lowercase base series holds the smallest values in the first set and does not step
     * evenly. a to c are 2131230891 to 2131230893, d is 2131230916, e 2131230921 and f 2131230951.
     * g to o then run 2131230952 to 2131230960, p is 2131230966, and q to z run 2131230967 to
     * 2131230976.
     */
    public static int resourceIdLowerA = 2131230891;
    /**
     * Lowercase suffix 0 steps by one from 2131231003 to resourceIdLowerZ0 = 2131231028. It
     * continues straight on from resourceIdZ = 2131231002, which is how each lowercase column
     * follows the previous uppercase one.
     */
    public static int resourceIdLowerA0 = 2131231003;
    /**
     * Lowercase suffix 1 runs from 2131231055 to 2131231080 without gaps, directly after
     * resourceIdZ0 = 2131231054.
     */
    public static int resourceIdLowerA1 = 2131231055;
    /**
     * Lowercase suffix 2 runs from 2131231107 to 2131231132 without gaps, directly after
     * resourceIdZ1 = 2131231106.
     */
    public static int resourceIdLowerA2 = 2131231107;
    /**
     * Lowercase suffix 3 steps by one only for a to f (2131231190 to 2131231195), directly after
     * resourceIdZ2 = 2131231189. resourceIdLowerG3 then jumps to 2131231217.
     */
    public static int resourceIdLowerA3 = 2131231190;
    /**
     * Lowercase suffix 4 starts at 2131231386, one above resourceIdZ3 = 2131231385. Small gaps
     * follow, for example d4 at 2131231389 and e4 at 2131231391.
     */
    public static int resourceIdLowerA4 = 2131231386;
    /**
     * Lowercase suffix 5 starts at 2131231536, one above resourceIdZ4 = 2131231535, and ends at
     * 2131231563 for z.
     */
    public static int resourceIdLowerA5 = 2131231536;
    /**
     * Lowercase suffix 6 starts at 2131231607, one above resourceIdZ5 = 2131231606. Unlike
     * uppercase, every lowercase letter has a suffix 6 field.
     */
    public static int resourceIdLowerA6 = 2131231607;

    public static int resourceIdLowerB = 2131230892;
    public static int resourceIdLowerB0 = 2131231004;
    public static int resourceIdLowerB1 = 2131231056;
    public static int resourceIdLowerB2 = 2131231108;
    public static int resourceIdLowerB3 = 2131231191;
    public static int resourceIdLowerB4 = 2131231387;
    public static int resourceIdLowerB5 = 2131231537;
    public static int resourceIdLowerB6 = 2131231608;

    public static int resourceIdLowerC = 2131230893;
    public static int resourceIdLowerC0 = 2131231005;
    public static int resourceIdLowerC1 = 2131231057;
    public static int resourceIdLowerC2 = 2131231109;
    public static int resourceIdLowerC3 = 2131231192;
    public static int resourceIdLowerC4 = 2131231388;
    public static int resourceIdLowerC5 = 2131231538;
    /**
     * resourceIdLowerC6 (2131231611) skips two values after resourceIdLowerB6 (2131231608).
     */
    public static int resourceIdLowerC6 = 2131231611;

    public static int resourceIdLowerD = 2131230916;
    public static int resourceIdLowerD0 = 2131231006;
    public static int resourceIdLowerD1 = 2131231058;
    public static int resourceIdLowerD2 = 2131231110;
    public static int resourceIdLowerD3 = 2131231193;
    public static int resourceIdLowerD4 = 2131231389;
    public static int resourceIdLowerD5 = 2131231539;
    public static int resourceIdLowerD6 = 2131231612;

    public static int resourceIdLowerE = 2131230921;
    public static int resourceIdLowerE0 = 2131231007;
    public static int resourceIdLowerE1 = 2131231059;
    public static int resourceIdLowerE2 = 2131231111;
    public static int resourceIdLowerE3 = 2131231194;
    public static int resourceIdLowerE4 = 2131231391;
    public static int resourceIdLowerE5 = 2131231540;
    public static int resourceIdLowerE6 = 2131231613;

    public static int resourceIdLowerF = 2131230951;
    public static int resourceIdLowerF0 = 2131231008;
    public static int resourceIdLowerF1 = 2131231060;
    public static int resourceIdLowerF2 = 2131231112;
    public static int resourceIdLowerF3 = 2131231195;
    public static int resourceIdLowerF4 = 2131231392;
    public static int resourceIdLowerF5 = 2131231541;
    public static int resourceIdLowerF6 = 2131231614;

    public static int resourceIdLowerG = 2131230952;
    public static int resourceIdLowerG0 = 2131231009;
    public static int resourceIdLowerG1 = 2131231061;
    public static int resourceIdLowerG2 = 2131231113;
    public static int resourceIdLowerG3 = 2131231217;
    public static int resourceIdLowerG4 = 2131231395;
    public static int resourceIdLowerG5 = 2131231542;
    public static int resourceIdLowerG6 = 2131231616;

    public static int resourceIdLowerH = 2131230953;
    public static int resourceIdLowerH0 = 2131231010;
    public static int resourceIdLowerH1 = 2131231062;
    public static int resourceIdLowerH2 = 2131231114;
    public static int resourceIdLowerH3 = 2131231221;
    public static int resourceIdLowerH4 = 2131231396;
    public static int resourceIdLowerH5 = 2131231543;
    public static int resourceIdLowerH6 = 2131231620;

    public static int resourceIdLowerI = 2131230954;
    public static int resourceIdLowerI0 = 2131231011;
    public static int resourceIdLowerI1 = 2131231063;
    public static int resourceIdLowerI2 = 2131231115;
    public static int resourceIdLowerI3 = 2131231222;
    public static int resourceIdLowerI4 = 2131231397;
    public static int resourceIdLowerI5 = 2131231544;
    public static int resourceIdLowerI6 = 2131231626;

    public static int resourceIdLowerJ = 2131230955;
    public static int resourceIdLowerJ0 = 2131231012;
    public static int resourceIdLowerJ1 = 2131231064;
    public static int resourceIdLowerJ2 = 2131231116;
    public static int resourceIdLowerJ3 = 2131231223;
    public static int resourceIdLowerJ4 = 2131231398;
    public static int resourceIdLowerJ5 = 2131231545;
    /**
     * resourceIdLowerJ6 (2131231638) is 12 above resourceIdLowerI6 (2131231626), the widest step
     * in the lowercase suffix 6 run.
     */
    public static int resourceIdLowerJ6 = 2131231638;

    public static int resourceIdLowerK = 2131230956;
    public static int resourceIdLowerK0 = 2131231013;
    public static int resourceIdLowerK1 = 2131231065;
    public static int resourceIdLowerK2 = 2131231117;
    public static int resourceIdLowerK3 = 2131231234;
    public static int resourceIdLowerK4 = 2131231399;
    public static int resourceIdLowerK5 = 2131231546;
    public static int resourceIdLowerK6 = 2131231640;

    public static int resourceIdLowerL = 2131230957;
    public static int resourceIdLowerL0 = 2131231014;
    public static int resourceIdLowerL1 = 2131231066;
    public static int resourceIdLowerL2 = 2131231118;
    public static int resourceIdLowerL3 = 2131231235;
    public static int resourceIdLowerL4 = 2131231400;
    public static int resourceIdLowerL5 = 2131231547;
    public static int resourceIdLowerL6 = 2131231641;

    public static int resourceIdLowerM = 2131230958;
    public static int resourceIdLowerM0 = 2131231015;
    public static int resourceIdLowerM1 = 2131231067;
    public static int resourceIdLowerM2 = 2131231119;
    public static int resourceIdLowerM3 = 2131231236;
    public static int resourceIdLowerM4 = 2131231401;
    public static int resourceIdLowerM5 = 2131231548;
    public static int resourceIdLowerM6 = 2131231642;

    public static int resourceIdLowerN = 2131230959;
    public static int resourceIdLowerN0 = 2131231016;
    public static int resourceIdLowerN1 = 2131231068;
    public static int resourceIdLowerN2 = 2131231120;
    public static int resourceIdLowerN3 = 2131231237;
    public static int resourceIdLowerN4 = 2131231402;
    public static int resourceIdLowerN5 = 2131231549;
    public static int resourceIdLowerN6 = 2131231643;

    public static int resourceIdLowerO = 2131230960;
    public static int resourceIdLowerO0 = 2131231017;
    public static int resourceIdLowerO1 = 2131231069;
    public static int resourceIdLowerO2 = 2131231121;
    public static int resourceIdLowerO3 = 2131231238;
    public static int resourceIdLowerO4 = 2131231405;
    public static int resourceIdLowerO5 = 2131231550;
    public static int resourceIdLowerO6 = 2131231644;

    public static int resourceIdLowerP = 2131230966;
    public static int resourceIdLowerP0 = 2131231018;
    public static int resourceIdLowerP1 = 2131231070;
    public static int resourceIdLowerP2 = 2131231122;
    public static int resourceIdLowerP3 = 2131231239;
    public static int resourceIdLowerP4 = 2131231406;
    public static int resourceIdLowerP5 = 2131231551;
    public static int resourceIdLowerP6 = 2131231645;

    public static int resourceIdLowerQ = 2131230967;
    public static int resourceIdLowerQ0 = 2131231019;
    public static int resourceIdLowerQ1 = 2131231071;
    public static int resourceIdLowerQ2 = 2131231123;
    public static int resourceIdLowerQ3 = 2131231240;
    public static int resourceIdLowerQ4 = 2131231407;
    public static int resourceIdLowerQ5 = 2131231552;
    public static int resourceIdLowerQ6 = 2131231646;

    public static int resourceIdLowerR = 2131230968;
    public static int resourceIdLowerR0 = 2131231020;
    public static int resourceIdLowerR1 = 2131231072;
    public static int resourceIdLowerR2 = 2131231124;
    public static int resourceIdLowerR3 = 2131231241;
    public static int resourceIdLowerR4 = 2131231408;
    public static int resourceIdLowerR5 = 2131231553;
    public static int resourceIdLowerR6 = 2131231647;

    public static int resourceIdLowerS = 2131230969;
    public static int resourceIdLowerS0 = 2131231021;
    public static int resourceIdLowerS1 = 2131231073;
    public static int resourceIdLowerS2 = 2131231125;
    public static int resourceIdLowerS3 = 2131231242;
    public static int resourceIdLowerS4 = 2131231410;
    public static int resourceIdLowerS5 = 2131231554;
    public static int resourceIdLowerS6 = 2131231650;

    public static int resourceIdLowerT = 2131230970;
    public static int resourceIdLowerT0 = 2131231022;
    public static int resourceIdLowerT1 = 2131231074;
    public static int resourceIdLowerT2 = 2131231126;
    public static int resourceIdLowerT3 = 2131231243;
    public static int resourceIdLowerT4 = 2131231411;
    public static int resourceIdLowerT5 = 2131231556;
    public static int resourceIdLowerT6 = 2131231653;

    public static int resourceIdLowerU = 2131230971;
    public static int resourceIdLowerU0 = 2131231023;
    public static int resourceIdLowerU1 = 2131231075;
    public static int resourceIdLowerU2 = 2131231127;
    public static int resourceIdLowerU3 = 2131231244;
    public static int resourceIdLowerU4 = 2131231412;
    public static int resourceIdLowerU5 = 2131231557;
    public static int resourceIdLowerU6 = 2131231654;

    public static int resourceIdLowerV = 2131230972;
    public static int resourceIdLowerV0 = 2131231024;
    public static int resourceIdLowerV1 = 2131231076;
    public static int resourceIdLowerV2 = 2131231128;
    public static int resourceIdLowerV3 = 2131231245;
    public static int resourceIdLowerV4 = 2131231413;
    public static int resourceIdLowerV5 = 2131231558;
    public static int resourceIdLowerV6 = 2131231655;

    public static int resourceIdLowerW = 2131230973;
    public static int resourceIdLowerW0 = 2131231025;
    public static int resourceIdLowerW1 = 2131231077;
    public static int resourceIdLowerW2 = 2131231129;
    public static int resourceIdLowerW3 = 2131231246;
    public static int resourceIdLowerW4 = 2131231414;
    public static int resourceIdLowerW5 = 2131231559;
    public static int resourceIdLowerW6 = 2131231656;

    public static int resourceIdLowerX = 2131230974;
    public static int resourceIdLowerX0 = 2131231026;
    public static int resourceIdLowerX1 = 2131231078;
    public static int resourceIdLowerX2 = 2131231130;
    public static int resourceIdLowerX3 = 2131231247;
    public static int resourceIdLowerX4 = 2131231415;
    public static int resourceIdLowerX5 = 2131231560;
    public static int resourceIdLowerX6 = 2131231657;

    public static int resourceIdLowerY = 2131230975;
    public static int resourceIdLowerY0 = 2131231027;
    public static int resourceIdLowerY1 = 2131231079;
    public static int resourceIdLowerY2 = 2131231131;
    public static int resourceIdLowerY3 = 2131231248;
    public static int resourceIdLowerY4 = 2131231416;
    public static int resourceIdLowerY5 = 2131231561;
    public static int resourceIdLowerY6 = 2131231658;

    public static int resourceIdLowerZ = 2131230976;
    public static int resourceIdLowerZ0 = 2131231028;
    public static int resourceIdLowerZ1 = 2131231080;
    public static int resourceIdLowerZ2 = 2131231132;
    public static int resourceIdLowerZ3 = 2131231249;
    public static int resourceIdLowerZ4 = 2131231417;
    public static int resourceIdLowerZ5 = 2131231563;
    /**
     * resourceIdLowerZ6 (2131231659) is the largest lowercase value, and resourceIdA6 follows it
     * at 2131231660.
     */
    public static int resourceIdLowerZ6 = 2131231659;

    // Named resources the code uses: final constants from R, so that switch labels can use them.
    public static final int addPictureIcon = R.drawable.add_picture_icon;
    /**
     * Each initializer reads only its own R field, so the order of declarations has no effect on
     * the values. The entries are sorted by plain character order of the name, which is why
     * textColorStyle10 follows textColorStyle1 and preview_select_multiple follows
     * previewLightBackground; keep that order when adding an entry so it stays easy to find.
     */
    public static final int bgOptionIcon = R.drawable.bg_option_icon;
    /**
     * borderColor1 to borderColor4 come as a set of four drawables, matching the four shadowColor
     * fields further down.
     */
    public static final int borderColor1 = R.drawable.border_color1;
    public static final int borderColor2 = R.drawable.border_color2;
    public static final int borderColor3 = R.drawable.border_color3;
    public static final int borderColor4 = R.drawable.border_color4;
    /**
     * Sixteen of the sixty-five fields in this block come from R.id, and the rest from R.drawable.
     * The int type alone does not tell a view id from a drawable, so the R group named in each
     * initializer is the only guide to where a value belongs.
     */
    public static final int filterClose = R.id.filter_close;
    public static final int frameSelectedForeground = R.drawable.frame_selected_foreground;
    /**
     * Some names keep the snake_case of their R entry, such as ic_add_photo and
     * text_config_selected, while others are camelCase. Search for both forms when looking for
     * uses of a resource.
     */
    public static final int ic_add_photo = R.drawable.ic_add_photo;
    public static final int ic_blur_default = R.drawable.ic_blur_default;
    public static final int ic_guide_line_horizontal = R.drawable.ic_guide_line_horizontal;
    public static final int ic_guide_line_vertical = R.drawable.ic_guide_line_vertical;
    public static final int ic_sticker_copy = R.drawable.ic_sticker_copy;
    public static final int ic_sticker_delete = R.drawable.ic_sticker_delete;
    public static final int ic_sticker_edit = R.drawable.ic_sticker_edit;
    public static final int ic_sticker_flip = R.drawable.ic_sticker_flip;
    public static final int ic_sticker_stretch = R.drawable.ic_sticker_stretch;
    /**
     * ic_sticker_stretch, ic_sticker_stretch_off and ic_sticker_stretch_on are three separate
     * drawables, each copied from its own R entry.
     */
    public static final int ic_sticker_stretch_off = R.drawable.ic_sticker_stretch_off;
    public static final int ic_sticker_stretch_on = R.drawable.ic_sticker_stretch_on;
    public static final int ic_sticker_text_adjust = R.drawable.ic_sticker_text_adjust;
    public static final int ic_sticker_zoom = R.drawable.ic_sticker_zoom;
    public static final int ivSelectBackground = R.drawable.iv_select_background;
    public static final int ivSelectIcon = R.drawable.iv_select_icon;
    /**
     * navigationLayout, numberRecyclerView and numberText come from R.id, so they refer to views,
     * not images.
     */
    public static final int navigationLayout = R.id.navigation_layout;
    public static final int noFilterThumb = R.drawable.no_filter_thumb;
    public static final int numberRecyclerView = R.id.number_recycler_view;
    public static final int numberText = R.id.number_text;
    public static final int openCameraIcon = R.drawable.open_camera_icon;
    public static final int previewLightBackground = R.drawable.preview_light_background;
    /**
     * preview_select_multiple and preview_select_single form a pair of drawables, each taken from
     * its own R entry.
     */
    public static final int preview_select_multiple = R.drawable.preview_select_multiple;
    public static final int preview_select_single = R.drawable.preview_select_single;
    public static final int ratioIcon = R.id.ratio_icon;
    public static final int ratioName = R.id.ratio_name;
    public static final int ratioRecyclerView = R.id.ratio_recycler_view;
    public static final int selectedForeground = R.drawable.selected_foreground;
    public static final int shadowColor1 = R.drawable.shadow_color1;
    public static final int shadowColor2 = R.drawable.shadow_color2;
    public static final int shadowColor3 = R.drawable.shadow_color3;
    public static final int shadowColor4 = R.drawable.shadow_color4;
    /**
     * siftBack, siftMenuBackground and siftMenuContainer are all R.id entries, despite the word
     * background in one name.
     */
    public static final int siftBack = R.id.sift_back;
    public static final int siftMenuBackground = R.id.sift_menu_background;
    public static final int siftMenuContainer = R.id.sift_menu_container;
    public static final int singleEditClose = R.id.single_edit_close;
    public static final int singleEditContainer = R.id.single_edit_container;
    public static final int singleScrollView = R.id.single_scroll_view;
    public static final int startCameraIcon = R.drawable.start_camera_icon;
    public static final int tabLayout = R.id.tab_layout;
    public static final int tabTitle = R.id.tab_title;
    /**
     * textColorStyle1 to textColorStyle15 are fifteen drawables, all present. Their numeric order
     * differs from their declaration order because of the character sorting.
     */
    public static final int textColorStyle1 = R.drawable.text_color_style1;
    public static final int textColorStyle10 = R.drawable.text_color_style10;
    public static final int textColorStyle11 = R.drawable.text_color_style11;
    public static final int textColorStyle12 = R.drawable.text_color_style12;
    public static final int textColorStyle13 = R.drawable.text_color_style13;
    public static final int textColorStyle14 = R.drawable.text_color_style14;
    public static final int textColorStyle15 = R.drawable.text_color_style15;
    public static final int textColorStyle2 = R.drawable.text_color_style2;
    public static final int textColorStyle3 = R.drawable.text_color_style3;
    public static final int textColorStyle4 = R.drawable.text_color_style4;
    public static final int textColorStyle5 = R.drawable.text_color_style5;
    public static final int textColorStyle6 = R.drawable.text_color_style6;
    public static final int textColorStyle7 = R.drawable.text_color_style7;
    public static final int textColorStyle8 = R.drawable.text_color_style8;
    public static final int textColorStyle9 = R.drawable.text_color_style9;
    public static final int text_config_selected = R.drawable.text_config_selected;
    /**
     * viewPager, the last entry, is an R.id value like tabLayout and tabTitle.
     */
    public static final int viewPager = R.id.view_pager;
}
