package app.resources2;

// Resource identifiers; each field is named after its own value in hex.
public abstract class ResourceIdsSecondary {
    /**
     * Every field here shares the high 16 bits 0x7f0c. For example, 0x7f0c0000 is 2130706432 +
     * 786432 = 2131492864, and adding 0x7e (126) gives 2131492990. When adding a field, derive the
     * decimal value from the hex in its name this way.
     */
    public static int id_7f0c007e = 2131492990;
    /**
     * This is the lowest value in the class, with low bits 0x001e (30), giving 2131492894.
     */
    public static int id_7f0c001e = 2131492894;
    /**
     * As in the primary table, two ascending runs are interleaved, and many low-bit values have no
     * field. For example, 0x7f0c0024 to 0x7f0c0027 are absent, so nothing may assume the values
     * are contiguous.
     */
    public static int id_7f0c001f = 2131492895;
    public static int id_7f0c0080 = 2131492992;
    public static int id_7f0c0020 = 2131492896;
    public static int id_7f0c0081 = 2131492993;
    public static int id_7f0c0021 = 2131492897;
    public static int id_7f0c0083 = 2131492995;
    public static int id_7f0c0022 = 2131492898;
    public static int id_7f0c0084 = 2131492996;
    public static int id_7f0c0023 = 2131492899;
    public static int id_7f0c0085 = 2131492997;
    public static int id_7f0c0028 = 2131492904;
    public static int id_7f0c0086 = 2131492998;
    public static int id_7f0c002f = 2131492911;
    public static int id_7f0c0087 = 2131492999;
    public static int id_7f0c0030 = 2131492912;
    public static int id_7f0c0088 = 2131493000;
    public static int id_7f0c0031 = 2131492913;
    public static int id_7f0c0089 = 2131493001;
    public static int id_7f0c0032 = 2131492914;
    public static int id_7f0c008a = 2131493002;
    public static int id_7f0c0035 = 2131492917;
    public static int id_7f0c008b = 2131493003;
    public static int id_7f0c0036 = 2131492918;
    public static int id_7f0c008c = 2131493004;
    public static int id_7f0c0037 = 2131492919;
    public static int id_7f0c008d = 2131493005;
    public static int id_7f0c0039 = 2131492921;
    public static int id_7f0c008f = 2131493007;
    public static int id_7f0c003a = 2131492922;
    public static int id_7f0c0090 = 2131493008;
    public static int id_7f0c003b = 2131492923;
    public static int id_7f0c0091 = 2131493009;
    public static int id_7f0c006e = 2131492974;
    public static int id_7f0c0092 = 2131493010;
    public static int id_7f0c0073 = 2131492979;
    public static int id_7f0c0093 = 2131493011;
    public static int id_7f0c0074 = 2131492980;
    public static int id_7f0c0094 = 2131493012;
    public static int id_7f0c0075 = 2131492981;
    public static int id_7f0c0095 = 2131493013;
    public static int id_7f0c0076 = 2131492982;
    public static int id_7f0c0096 = 2131493014;
    public static int id_7f0c0077 = 2131492983;
    public static int id_7f0c0097 = 2131493015;
    public static int id_7f0c0078 = 2131492984;
    public static int id_7f0c0098 = 2131493016;
    public static int id_7f0c007c = 2131492988;
    public static int id_7f0c0099 = 2131493017;
    public static int id_7f0c007d = 2131492989;
    public static int id_7f0c009a = 2131493018;
    public static int id_7f0c00be = 2131493054;
    public static int id_7f0c009b = 2131493019;
    public static int id_7f0c00bf = 2131493055;
    public static int id_7f0c00a0 = 2131493024;
    public static int id_7f0c00c0 = 2131493056;
    public static int id_7f0c00a1 = 2131493025;
    public static int id_7f0c00c1 = 2131493057;
    public static int id_7f0c00a2 = 2131493026;
    public static int id_7f0c00c2 = 2131493058;
    public static int id_7f0c00a3 = 2131493027;
    public static int id_7f0c00c7 = 2131493063;
    public static int id_7f0c00a4 = 2131493028;
    public static int id_7f0c00c8 = 2131493064;
    public static int id_7f0c00a6 = 2131493030;
    public static int id_7f0c00c9 = 2131493065;
    public static int id_7f0c00a7 = 2131493031;
    public static int id_7f0c00ca = 2131493066;
    public static int id_7f0c00a8 = 2131493032;
    public static int id_7f0c00cb = 2131493067;
    public static int id_7f0c00a9 = 2131493033;
    public static int id_7f0c00cc = 2131493068;
    public static int id_7f0c00aa = 2131493034;
    public static int id_7f0c00cd = 2131493069;
    public static int id_7f0c00ab = 2131493035;
    public static int id_7f0c00cf = 2131493071;
    public static int id_7f0c00ac = 2131493036;
    public static int id_7f0c00d0 = 2131493072;
    public static int id_7f0c00ae = 2131493038;
    public static int id_7f0c00d1 = 2131493073;
    public static int id_7f0c00af = 2131493039;
    public static int id_7f0c00d2 = 2131493074;
    public static int id_7f0c00b0 = 2131493040;
    public static int id_7f0c00d4 = 2131493076;
    public static int id_7f0c00b2 = 2131493042;
    public static int id_7f0c00d5 = 2131493077;
    public static int id_7f0c00b3 = 2131493043;
    public static int id_7f0c00d6 = 2131493078;
    public static int id_7f0c00b5 = 2131493045;
    public static int id_7f0c00d7 = 2131493079;
    public static int id_7f0c00b7 = 2131493047;
    public static int id_7f0c00d8 = 2131493080;
    public static int id_7f0c00b8 = 2131493048;
    public static int id_7f0c00d9 = 2131493081;
    public static int id_7f0c00b9 = 2131493049;
    public static int id_7f0c00da = 2131493082;
    public static int id_7f0c00ba = 2131493050;
    public static int id_7f0c00db = 2131493083;
    public static int id_7f0c00bb = 2131493051;
    public static int id_7f0c00dc = 2131493084;
    public static int id_7f0c00bc = 2131493052;
    public static int id_7f0c00de = 2131493086;
    public static int id_7f0c00bd = 2131493053;
    public static int id_7f0c0101 = 2131493121;
    public static int id_7f0c00df = 2131493087;
    public static int id_7f0c0102 = 2131493122;
    public static int id_7f0c00e0 = 2131493088;
    public static int id_7f0c0103 = 2131493123;
    public static int id_7f0c00e2 = 2131493090;
    public static int id_7f0c0106 = 2131493126;
    public static int id_7f0c00e4 = 2131493092;
    public static int id_7f0c0108 = 2131493128;
    public static int id_7f0c00e5 = 2131493093;
    public static int id_7f0c0109 = 2131493129;
    public static int id_7f0c00e7 = 2131493095;
    public static int id_7f0c010a = 2131493130;
    public static int id_7f0c00e8 = 2131493096;
    public static int id_7f0c010b = 2131493131;
    public static int id_7f0c00e9 = 2131493097;
    public static int id_7f0c010d = 2131493133;
    public static int id_7f0c00ea = 2131493098;
    public static int id_7f0c010e = 2131493134;
    public static int id_7f0c00eb = 2131493099;
    public static int id_7f0c010f = 2131493135;
    public static int id_7f0c00ec = 2131493100;
    public static int id_7f0c0110 = 2131493136;
    public static int id_7f0c00ed = 2131493101;
    public static int id_7f0c0111 = 2131493137;
    public static int id_7f0c00ee = 2131493102;
    public static int id_7f0c0112 = 2131493138;
    public static int id_7f0c00ef = 2131493103;
    public static int id_7f0c0113 = 2131493139;
    public static int id_7f0c00f0 = 2131493104;
    public static int id_7f0c0114 = 2131493140;
    public static int id_7f0c00f1 = 2131493105;
    public static int id_7f0c0117 = 2131493143;
    public static int id_7f0c00f3 = 2131493107;
    public static int id_7f0c0118 = 2131493144;
    public static int id_7f0c00f5 = 2131493109;
    public static int id_7f0c0119 = 2131493145;
    public static int id_7f0c00f6 = 2131493110;
    public static int id_7f0c011d = 2131493149;
    public static int id_7f0c00f7 = 2131493111;
    public static int id_7f0c011f = 2131493151;
    public static int id_7f0c00f8 = 2131493112;
    public static int id_7f0c0120 = 2131493152;
    public static int id_7f0c00f9 = 2131493113;
    public static int id_7f0c0123 = 2131493155;
    public static int id_7f0c00fa = 2131493114;
    public static int id_7f0c0124 = 2131493156;
    public static int id_7f0c00fe = 2131493118;
    public static int id_7f0c0125 = 2131493157;
    public static int id_7f0c00ff = 2131493119;
    public static int id_7f0c0126 = 2131493158;
    public static int id_7f0c0100 = 2131493120;
    public static int id_7f0c01a2 = 2131493282;
    public static int id_7f0c0129 = 2131493161;
    public static int id_7f0c01a4 = 2131493284;
    public static int id_7f0c012a = 2131493162;
    public static int id_7f0c01a5 = 2131493285;
    public static int id_7f0c012c = 2131493164;
    public static int id_7f0c01aa = 2131493290;
    public static int id_7f0c012d = 2131493165;
    public static int id_7f0c01ab = 2131493291;
    public static int id_7f0c0130 = 2131493168;
    public static int id_7f0c01ac = 2131493292;
    public static int id_7f0c013e = 2131493182;
    /**
     * This is the highest value in the class, 0x7f0c01ae (2131492864 + 430 = 2131493294).
     */
    public static int id_7f0c01ae = 2131493294;
    /**
     * From here the remaining lines form one ascending run. The last two fields, 0x7f0c01a0 and
     * 0x7f0c01a1, sit numerically below entries declared earlier, such as 0x7f0c01a2.
     */
    public static int id_7f0c013f = 2131493183;
    public static int id_7f0c0140 = 2131493184;
    public static int id_7f0c0143 = 2131493187;
    public static int id_7f0c0144 = 2131493188;
    public static int id_7f0c0152 = 2131493202;
    public static int id_7f0c0153 = 2131493203;
    public static int id_7f0c0154 = 2131493204;
    public static int id_7f0c0155 = 2131493205;
    public static int id_7f0c0156 = 2131493206;
    public static int id_7f0c0157 = 2131493207;
    public static int id_7f0c0158 = 2131493208;
    public static int id_7f0c0159 = 2131493209;
    public static int id_7f0c015a = 2131493210;
    public static int id_7f0c015b = 2131493211;
    public static int id_7f0c015c = 2131493212;
    public static int id_7f0c015d = 2131493213;
    public static int id_7f0c015f = 2131493215;
    public static int id_7f0c0163 = 2131493219;
    public static int id_7f0c01a0 = 2131493280;
    public static int id_7f0c01a1 = 2131493281;
}
