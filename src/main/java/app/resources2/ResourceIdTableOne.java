/*
 * Keeps a flat table of public static int values named by letter and suffix, and has no methods,
 * so every use is a direct read or write of a field through the class name. Uppercase A to Z each
 * get three fields, suffixed 0, none and 1. Lowercase a to v get a fourth field suffixed 2, and w
 * to z get three. No field is final, so each is one shared mutable slot: an assignment anywhere
 * changes what every later reader sees, and none can serve as a switch label. The abstract
 * modifier blocks direct instantiation but not subclassing.
 */
package app.resources2;

/**
 * Holds resource id values.
 */
public abstract class ResourceIdTableOne {
    /**
     * Within one letter the values lie far apart: resIdA0 is 2131755091, resIdA is 2131755038 and
     * resIdA1 is 2131755149. The three fields of a letter are never next to each other.
     */
    public static int resIdA0 = 2131755091;
    /**
     * The unsuffixed uppercase fields rise by one from A through J, 2131755038 to 2131755047, and
     * start straight after resIdLowerZ at 2131755037.
     */
    public static int resIdA = 2131755038;
    public static int resIdA1 = 2131755149;
    /**
     * The 0 series climbs from 2131755091 at A to 2131755119 at Z. It steps by two from A to B,
     * from B to C and from U to V, so its values can't be worked out from a letter offset.
     */
    public static int resIdB0 = 2131755093;
    public static int resIdB = 2131755039;
    public static int resIdB1 = 2131755150;
    public static int resIdC0 = 2131755095;
    public static int resIdC = 2131755040;
    public static int resIdC1 = 2131755151;
    public static int resIdD0 = 2131755096;
    public static int resIdD = 2131755041;
    public static int resIdD1 = 2131755152;
    public static int resIdE0 = 2131755097;
    public static int resIdE = 2131755042;
    public static int resIdE1 = 2131755153;
    public static int resIdF0 = 2131755098;
    public static int resIdF = 2131755043;
    public static int resIdF1 = 2131755154;
    public static int resIdG0 = 2131755099;
    public static int resIdG = 2131755044;
    public static int resIdG1 = 2131755155;
    public static int resIdH0 = 2131755100;
    public static int resIdH = 2131755045;
    public static int resIdH1 = 2131755156;
    public static int resIdI0 = 2131755101;
    public static int resIdI = 2131755046;
    public static int resIdI1 = 2131755157;
    public static int resIdJ0 = 2131755102;
    public static int resIdJ = 2131755047;
    public static int resIdJ1 = 2131755158;
    public static int resIdK0 = 2131755103;
    /**
     * resIdK is 2131755049, two above resIdJ. resIdA + 10 gives 2131755048, which no field in this
     * table holds, so any offset arithmetic on the plain run is off by one from K to Z.
     */
    public static int resIdK = 2131755049;
    public static int resIdK1 = 2131755159;
    public static int resIdL0 = 2131755104;
    public static int resIdL = 2131755050;
    /**
     * resIdL1 at 2131755161 is two above resIdK1 at 2131755159. Apart from this step, the 1 series
     * rises by one from 2131755149 at A to 2131755175 at Z.
     */
    public static int resIdL1 = 2131755161;
    public static int resIdM0 = 2131755105;
    public static int resIdM = 2131755051;
    public static int resIdM1 = 2131755162;
    public static int resIdN0 = 2131755106;
    public static int resIdN = 2131755052;
    public static int resIdN1 = 2131755163;
    public static int resIdO0 = 2131755107;
    public static int resIdO = 2131755053;
    public static int resIdO1 = 2131755164;
    public static int resIdP0 = 2131755108;
    public static int resIdP = 2131755054;
    public static int resIdP1 = 2131755165;
    public static int resIdQ0 = 2131755109;
    public static int resIdQ = 2131755055;
    public static int resIdQ1 = 2131755166;
    public static int resIdR0 = 2131755110;
    public static int resIdR = 2131755056;
    public static int resIdR1 = 2131755167;
    public static int resIdS0 = 2131755111;
    public static int resIdS = 2131755057;
    public static int resIdS1 = 2131755168;
    public static int resIdT0 = 2131755112;
    public static int resIdT = 2131755058;
    public static int resIdT1 = 2131755169;
    public static int resIdU0 = 2131755113;
    public static int resIdU = 2131755059;
    public static int resIdU1 = 2131755170;
    /**
     * resIdV0 at 2131755115 is the last step of two in the 0 series. From V to Z it rises by one.
     */
    public static int resIdV0 = 2131755115;
    public static int resIdV = 2131755060;
    public static int resIdV1 = 2131755171;
    public static int resIdW0 = 2131755116;
    public static int resIdW = 2131755061;
    public static int resIdW1 = 2131755172;
    public static int resIdX0 = 2131755117;
    public static int resIdX = 2131755062;
    public static int resIdX1 = 2131755173;
    public static int resIdY0 = 2131755118;
    public static int resIdY = 2131755063;
    public static int resIdY1 = 2131755174;
    public static int resIdZ0 = 2131755119;
    public static int resIdZ = 2131755064;
    public static int resIdZ1 = 2131755175;
    
    /**
     * The runs chain end to end. resIdZ at 2131755064 is followed by resIdLowerA0 at 2131755065,
     * resIdLowerZ0 at 2131755090 by resIdA0 at 2131755091, and resIdZ0 at 2131755119 by
     * resIdLowerA1 at 2131755120. resIdLowerZ1 at 2131755148 is followed by resIdA1, and resIdZ1
     * at 2131755175 by resIdLowerA2.
     */
    public static int resIdLowerA0 = 2131755065;
    /**
     * resIdLowerA holds the lowest value in the table, 2131755008. The lowercase plain run rises
     * by one through resIdLowerN at 2131755021, then resIdLowerO skips to 2131755023.
     */
    public static int resIdLowerA = 2131755008;
    public static int resIdLowerA1 = 2131755120;
    public static int resIdLowerA2 = 2131755176;
    public static int resIdLowerB0 = 2131755066;
    public static int resIdLowerB = 2131755009;
    public static int resIdLowerB1 = 2131755121;
    public static int resIdLowerB2 = 2131755177;
    public static int resIdLowerC0 = 2131755067;
    public static int resIdLowerC = 2131755010;
    public static int resIdLowerC1 = 2131755122;
    public static int resIdLowerC2 = 2131755178;
    public static int resIdLowerD0 = 2131755068;
    public static int resIdLowerD = 2131755011;
    public static int resIdLowerD1 = 2131755123;
    public static int resIdLowerD2 = 2131755179;
    public static int resIdLowerE0 = 2131755069;
    public static int resIdLowerE = 2131755012;
    public static int resIdLowerE1 = 2131755124;
    public static int resIdLowerE2 = 2131755180;
    public static int resIdLowerF0 = 2131755070;
    public static int resIdLowerF = 2131755013;
    public static int resIdLowerF1 = 2131755125;
    public static int resIdLowerF2 = 2131755181;
    public static int resIdLowerG0 = 2131755071;
    public static int resIdLowerG = 2131755014;
    public static int resIdLowerG1 = 2131755126;
    public static int resIdLowerG2 = 2131755182;
    public static int resIdLowerH0 = 2131755072;
    public static int resIdLowerH = 2131755015;
    public static int resIdLowerH1 = 2131755127;
    public static int resIdLowerH2 = 2131755183;
    public static int resIdLowerI0 = 2131755073;
    public static int resIdLowerI = 2131755016;
    public static int resIdLowerI1 = 2131755128;
    /**
     * resIdLowerI2 at 2131755186 is three above resIdLowerH2 at 2131755183. This breaks the
     * one-step run of the 2 series that starts at 2131755176.
     */
    public static int resIdLowerI2 = 2131755186;
    public static int resIdLowerJ0 = 2131755074;
    public static int resIdLowerJ = 2131755017;
    public static int resIdLowerJ1 = 2131755129;
    public static int resIdLowerJ2 = 2131755187;
    public static int resIdLowerK0 = 2131755075;
    public static int resIdLowerK = 2131755018;
    /**
     * resIdLowerK1 jumps to 2131755133, four above resIdLowerJ1. The 1 series therefore steps by
     * one from a to j and from k to z, but not across the two.
     */
    public static int resIdLowerK1 = 2131755133;
    public static int resIdLowerK2 = 2131755188;
    public static int resIdLowerL0 = 2131755076;
    public static int resIdLowerL = 2131755019;
    public static int resIdLowerL1 = 2131755134;
    public static int resIdLowerL2 = 2131755189;
    public static int resIdLowerM0 = 2131755077;
    public static int resIdLowerM = 2131755020;
    public static int resIdLowerM1 = 2131755135;
    public static int resIdLowerM2 = 2131755190;
    public static int resIdLowerN0 = 2131755078;
    public static int resIdLowerN = 2131755021;
    public static int resIdLowerN1 = 2131755136;
    public static int resIdLowerN2 = 2131755191;
    public static int resIdLowerO0 = 2131755079;
    public static int resIdLowerO = 2131755023;
    public static int resIdLowerO1 = 2131755137;
    public static int resIdLowerO2 = 2131755192;
    public static int resIdLowerP0 = 2131755080;
    public static int resIdLowerP = 2131755024;
    public static int resIdLowerP1 = 2131755138;
    public static int resIdLowerP2 = 2131755193;
    public static int resIdLowerQ0 = 2131755081;
    public static int resIdLowerQ = 2131755025;
    public static int resIdLowerQ1 = 2131755139;
    public static int resIdLowerQ2 = 2131755194;
    public static int resIdLowerR0 = 2131755082;
    public static int resIdLowerR = 2131755026;
    public static int resIdLowerR1 = 2131755140;
    public static int resIdLowerR2 = 2131755195;
    public static int resIdLowerS0 = 2131755083;
    public static int resIdLowerS = 2131755027;
    public static int resIdLowerS1 = 2131755141;
    public static int resIdLowerS2 = 2131755196;
    public static int resIdLowerT0 = 2131755084;
    public static int resIdLowerT = 2131755028;
    public static int resIdLowerT1 = 2131755142;
    public static int resIdLowerT2 = 2131755197;
    public static int resIdLowerU0 = 2131755085;
    public static int resIdLowerU = 2131755029;
    public static int resIdLowerU1 = 2131755143;
    public static int resIdLowerU2 = 2131755198;
    public static int resIdLowerV0 = 2131755086;
    public static int resIdLowerV = 2131755030;
    public static int resIdLowerV1 = 2131755144;
    public static int resIdLowerV2 = 2131755199;
    /**
     * From w on there is no field suffixed 2, so the 2 series ends at resIdLowerV2 with
     * 2131755199.
     */
    public static int resIdLowerW0 = 2131755087;
    public static int resIdLowerW = 2131755031;
    public static int resIdLowerW1 = 2131755145;
    public static int resIdLowerX0 = 2131755088;
    /**
     * resIdLowerX at 2131755034 sits three above resIdLowerW, and resIdLowerY sits two above that,
     * so the last lowercase plain values are not evenly spaced.
     */
    public static int resIdLowerX = 2131755034;
    public static int resIdLowerX1 = 2131755146;
    public static int resIdLowerY0 = 2131755089;
    public static int resIdLowerY = 2131755036;
    public static int resIdLowerY1 = 2131755147;
    public static int resIdLowerZ0 = 2131755090;
    public static int resIdLowerZ = 2131755037;
    public static int resIdLowerZ1 = 2131755148;

}
