package com.google.android.material;

public final class R {

  public static final class anim {
    public static int a = 2130772027;
    public static int b = 2130772028;
    public static int c = 2130772029;
    public static int d = 2130772030;
  }

  public static final class animator {
    public static int a = 2130837529;
    public static int b = 2130837530;
    public static int c = 2130837531;
    public static int d = 2130837532;
    public static int e = 2130837534;
    public static int f = 2130837535;
    public static int g = 2130837536;
    public static int h = 2130837537;
  }

  public static final class attr {
    public static int A = 2130969041;
    public static int A0 = 2130970128;
    public static int B = 2130969042;
    public static int C = 2130969044;
    public static int D = 2130969203;
    public static int E = 2130969234;
    public static int F = 2130969236;
    public static int G = 2130969237;
    public static int H = 2130969427;
    public static int I = 2130969432;
    public static int J = 2130969433;
    public static int K = 2130969436;
    public static int L = 2130969446;
    public static int M = 2130969447;
    public static int N = 2130969454;
    public static int O = 2130969468;
    public static int P = 2130969469;
    public static int Q = 2130969470;
    public static int R = 2130969507;
    public static int S = 2130969508;
    public static int T = 2130969511;
    public static int U = 2130969512;
    public static int V = 2130969514;
    public static int W = 2130969516;
    public static int X = 2130969517;
    public static int Y = 2130969518;
    public static int Z = 2130969522;
    public static int a = 2130968625;
    public static int a0 = 2130969523;
    public static int b = 2130968646;
    public static int b0 = 2130969524;
    public static int c = 2130968656;
    public static int c0 = 2130969526;
    public static int d = 2130968683;
    public static int d0 = 2130969527;
    public static int e = 2130968721;
    public static int e0 = 2130969529;
    public static int f = 2130968722;
    public static int f0 = 2130969530;
    public static int g = 2130968724;
    public static int g0 = 2130969540;
    public static int h = 2130968781;
    public static int h0 = 2130969577;
    public static int i = 2130968811;
    public static int i0 = 2130969690;
    public static int j = 2130968852;
    public static int j0 = 2130969791;
    public static int k = 2130968858;
    public static int k0 = 2130969812;
    public static int l = 2130968859;
    public static int l0 = 2130969813;
    public static int m = 2130968861;
    public static int m0 = 2130969814;
    public static int n = 2130968862;
    public static int n0 = 2130969914;
    public static int o = 2130968863;
    public static int o0 = 2130969915;
    public static int p = 2130968866;
    public static int p0 = 2130969916;
    public static int q = 2130968867;
    public static int q0 = 2130969917;
    public static int r = 2130968877;
    public static int r0 = 2130969918;
    public static int s = 2130968879;
    public static int s0 = 2130969919;
    public static int t = 2130968886;
    public static int t0 = 2130969920;
    public static int u = 2130968893;
    public static int u0 = 2130969921;
    public static int v = 2130968899;
    public static int v0 = 2130970012;
    public static int w = 2130968901;
    public static int w0 = 2130970042;
    public static int x = 2130969035;
    public static int x0 = 2130970053;
    public static int y = 2130969038;
    public static int y0 = 2130970100;
    public static int z = 2130969040;
    public static int z0 = 2130970104;
  }

  public static final class bool {
  }

  public static final class color {
    public static int A = 2131100827;
    public static int B = 2131100830;
    public static int C = 2131100831;
    public static int D = 2131100832;
    public static int E = 2131100833;
    public static int F = 2131100834;
    public static int G = 2131100835;
    public static int H = 2131100836;
    public static int I = 2131100837;
    public static int J = 2131100838;
    public static int K = 2131100839;
    public static int L = 2131100840;
    public static int M = 2131100841;
    public static int N = 2131100842;
    public static int O = 2131100843;
    public static int P = 2131100844;
    public static int Q = 2131100845;
    public static int R = 2131100846;
    public static int S = 2131100860;
    public static int T = 2131100893;
    public static int U = 2131100920;
    public static int V = 2131100921;
    public static int W = 2131100924;
    public static int a = 2131100127;
    public static int b = 2131100155;
    public static int c = 2131100801;
    public static int d = 2131100802;
    public static int e = 2131100803;
    public static int f = 2131100804;
    public static int g = 2131100805;
    public static int h = 2131100806;
    public static int i = 2131100807;
    public static int j = 2131100808;
    public static int k = 2131100809;
    public static int l = 2131100810;
    public static int m = 2131100811;
    public static int n = 2131100812;
    public static int o = 2131100813;
    public static int p = 2131100814;
    public static int q = 2131100815;
    public static int r = 2131100816;
    public static int s = 2131100817;
    public static int t = 2131100818;
    public static int u = 2131100819;
    public static int v = 2131100820;
    public static int w = 2131100821;
    public static int x = 2131100822;
    public static int y = 2131100823;
    public static int z = 2131100826;
  }

  public static final class dimen {
    public static int A = 2131165589;
    public static int A0 = 2131166069;
    public static int B = 2131165590;
    public static int B0 = 2131166090;
    public static int C = 2131165683;
    public static int C0 = 2131166102;
    public static int D = 2131165789;
    public static int D0 = 2131166108;
    public static int E = 2131165817;
    public static int E0 = 2131166115;
    public static int F = 2131165818;
    public static int F0 = 2131166116;
    public static int G = 2131165824;
    public static int G0 = 2131166117;
    public static int H = 2131165838;
    public static int H0 = 2131166118;
    public static int I = 2131165839;
    public static int I0 = 2131166123;
    public static int J = 2131165840;
    public static int J0 = 2131166128;
    public static int K = 2131165841;
    public static int L = 2131165842;
    public static int M = 2131165843;
    public static int N = 2131165893;
    public static int O = 2131165894;
    public static int P = 2131165895;
    public static int Q = 2131165901;
    public static int R = 2131165909;
    public static int S = 2131165910;
    public static int T = 2131165911;
    public static int U = 2131165912;
    public static int V = 2131165913;
    public static int W = 2131165914;
    public static int X = 2131165915;
    public static int Y = 2131165916;
    public static int Z = 2131165917;
    public static int a = 2131165284;
    public static int a0 = 2131165918;
    public static int b = 2131165285;
    public static int b0 = 2131165922;
    public static int c = 2131165286;
    public static int c0 = 2131165923;
    public static int d = 2131165291;
    public static int d0 = 2131165937;
    public static int e = 2131165292;
    public static int e0 = 2131165938;
    public static int f = 2131165294;
    public static int f0 = 2131165940;
    public static int g = 2131165295;
    public static int g0 = 2131165942;
    public static int h = 2131165299;
    public static int h0 = 2131165943;
    public static int i = 2131165303;
    public static int i0 = 2131165946;
    public static int j = 2131165304;
    public static int j0 = 2131165978;
    public static int k = 2131165309;
    public static int k0 = 2131165979;
    public static int l = 2131165315;
    public static int l0 = 2131165981;
    public static int m = 2131165324;
    public static int m0 = 2131165985;
    public static int n = 2131165325;
    public static int n0 = 2131165986;
    public static int o = 2131165331;
    public static int o0 = 2131165987;
    public static int p = 2131165520;
    public static int p0 = 2131165998;
    public static int q = 2131165521;
    public static int q0 = 2131165999;
    public static int r = 2131165524;
    public static int r0 = 2131166000;
    public static int s = 2131165525;
    public static int s0 = 2131166001;
    public static int t = 2131165526;
    public static int t0 = 2131166002;
    public static int u = 2131165529;
    public static int u0 = 2131166003;
    public static int v = 2131165533;
    public static int v0 = 2131166025;
    public static int w = 2131165535;
    public static int w0 = 2131166027;
    public static int x = 2131165550;
    public static int x0 = 2131166056;
    public static int y = 2131165585;
    public static int y0 = 2131166057;
    public static int z = 2131165587;
    public static int z0 = 2131166058;
  }

  public static final class drawable {
    public static int a = 2131231581;
    public static int b = 2131231795;
    public static int c = 2131231848;
    public static int d = 2131232303;
    public static int e = 2131232305;
    public static int f = 2131232374;
    public static int g = 2131232375;
    public static int h = 2131232376;
    public static int i = 2131232385;
    public static int j = 2131232386;
    public static int k = 2131232388;
    public static int l = 2131232394;
    public static int m = 2131232420;
  }

  public static final class id {
    public static int A = 2131363267;
    public static int B = 2131363268;
    public static int C = 2131363269;
    public static int D = 2131363270;
    public static int E = 2131363289;
    public static int F = 2131363291;
    public static int G = 2131363292;
    public static int H = 2131363293;
    public static int I = 2131363294;
    public static int J = 2131363296;
    public static int K = 2131363297;
    public static int L = 2131363298;
    public static int M = 2131363299;
    public static int N = 2131363300;
    public static int O = 2131363301;
    public static int P = 2131363304;
    public static int Q = 2131363305;
    public static int R = 2131363306;
    public static int S = 2131363307;
    public static int T = 2131363308;
    public static int U = 2131363311;
    public static int V = 2131363313;
    public static int W = 2131363314;
    public static int X = 2131363315;
    public static int Y = 2131363316;
    public static int Z = 2131363317;
    public static int a = 2131362022;
    public static int a0 = 2131363340;
    public static int b = 2131362045;
    public static int b0 = 2131363341;
    public static int c = 2131362050;
    public static int c0 = 2131363342;
    public static int d = 2131362120;
    public static int d0 = 2131363343;
    public static int e = 2131362142;
    public static int e0 = 2131363344;
    public static int f = 2131362181;
    public static int f0 = 2131363345;
    public static int g = 2131362183;
    public static int g0 = 2131363619;
    public static int h = 2131362184;
    public static int h0 = 2131363707;
    public static int i = 2131362458;
    public static int i0 = 2131363779;
    public static int j = 2131362501;
    public static int j0 = 2131363780;
    public static int k = 2131362520;
    public static int k0 = 2131364025;
    public static int l = 2131362783;
    public static int l0 = 2131364026;
    public static int m = 2131363240;
    public static int m0 = 2131364152;
    public static int n = 2131363253;
    public static int n0 = 2131364153;
    public static int o = 2131363254;
    public static int o0 = 2131364154;
    public static int p = 2131363255;
    public static int p0 = 2131364155;
    public static int q = 2131363256;
    public static int q0 = 2131364156;
    public static int r = 2131363257;
    public static int r0 = 2131364157;
    public static int s = 2131363258;
    public static int s0 = 2131364191;
    public static int t = 2131363259;
    public static int t0 = 2131364799;
    public static int u = 2131363260;
    public static int u0 = 2131365128;
    public static int v = 2131363261;
    public static int w = 2131363262;
    public static int x = 2131363263;
    public static int y = 2131363264;
    public static int z = 2131363265;
  }

  public static final class integer {
    public static int a = 2131427331;
    public static int b = 2131427370;
    public static int c = 2131427382;
  }

  public static final class interpolator {
  }

  public static final class layout {
    public static int A = 2131559031;
    public static int B = 2131559032;
    public static int C = 2131559038;
    public static int D = 2131559039;
    public static int a = 2131558662;
    public static int b = 2131558663;
    public static int c = 2131558666;
    public static int d = 2131558667;
    public static int e = 2131558669;
    public static int f = 2131558671;
    public static int g = 2131558672;
    public static int h = 2131558674;
    public static int i = 2131558675;
    public static int j = 2131558676;
    public static int k = 2131558959;
    public static int l = 2131558966;
    public static int m = 2131558967;
    public static int n = 2131558968;
    public static int o = 2131558970;
    public static int p = 2131558971;
    public static int q = 2131558972;
    public static int r = 2131558973;
    public static int s = 2131559016;
    public static int t = 2131559017;
    public static int u = 2131559018;
    public static int v = 2131559020;
    public static int w = 2131559022;
    public static int x = 2131559025;
    public static int y = 2131559026;
    public static int z = 2131559029;
  }

  public static final class plurals {
    public static int a = 2131820546;
  }

  public static final class string {
    public static int A = 2131953028;
    public static int B = 2131953029;
    public static int C = 2131953032;
    public static int D = 2131953033;
    public static int E = 2131953034;
    public static int F = 2131953037;
    public static int G = 2131953039;
    public static int H = 2131953040;
    public static int I = 2131953041;
    public static int J = 2131953042;
    public static int K = 2131953043;
    public static int L = 2131953044;
    public static int M = 2131953045;
    public static int N = 2131953046;
    public static int O = 2131953047;
    public static int P = 2131953048;
    public static int Q = 2131953049;
    public static int R = 2131953050;
    public static int S = 2131953051;
    public static int T = 2131953053;
    public static int U = 2131953055;
    public static int V = 2131953059;
    public static int W = 2131953060;
    public static int X = 2131953061;
    public static int Y = 2131953062;
    public static int Z = 2131953063;
    public static int a = 2131951871;
    public static int a0 = 2131953064;
    public static int b = 2131952012;
    public static int b0 = 2131953065;
    public static int c = 2131952013;
    public static int c0 = 2131953066;
    public static int d = 2131952014;
    public static int d0 = 2131953429;
    public static int e = 2131952129;
    public static int e0 = 2131953873;
    public static int f = 2131952378;
    public static int g = 2131952440;
    public static int h = 2131952712;
    public static int i = 2131952829;
    public static int j = 2131952917;
    public static int k = 2131952918;
    public static int l = 2131952919;
    public static int m = 2131952920;
    public static int n = 2131952921;
    public static int o = 2131952927;
    public static int p = 2131952928;
    public static int q = 2131952929;
    public static int r = 2131952931;
    public static int s = 2131952932;
    public static int t = 2131952933;
    public static int u = 2131952936;
    public static int v = 2131953015;
    public static int w = 2131953024;
    public static int x = 2131953025;
    public static int y = 2131953026;
    public static int z = 2131953027;
  }

  public static final class style {
    public static int A = 2132018219;
    public static int B = 2132018220;
    public static int C = 2132018228;
    public static int D = 2132018240;
    public static int E = 2132018246;
    public static int F = 2132018242;
    public static int G = 2132018247;
    public static int H = 2132018252;
    public static int I = 2132018253;
    public static int J = 2132018254;
    public static int K = 2132018256;
    public static int L = 2132018259;
    public static int M = 2132018260;
    public static int N = 2132018261;
    public static int O = 2132018285;
    public static int P = 2132018296;
    public static int Q = 2132018297;
    public static int R = 2132018298;
    public static int S = 2132018318;
    public static int T = 2132018320;
    public static int U = 2132018328;
    public static int V = 2132018332;
    public static int a = 2132017162;
    public static int b = 2132017163;
    public static int c = 2132017495;
    public static int d = 2132017498;
    public static int e = 2132017569;
    public static int f = 2132017617;
    public static int g = 2132017671;
    public static int h = 2132017718;
    public static int i = 2132017903;
    public static int j = 2132017763;
    public static int k = 2132017792;
    public static int l = 2132017966;
    public static int m = 2132018031;
    public static int n = 2132018032;
    public static int o = 2132018033;
    public static int p = 2132018034;
    public static int q = 2132018035;
    public static int r = 2132018036;
    public static int s = 2132018039;
    public static int t = 2132018040;
    public static int u = 2132018041;
    public static int v = 2132018059;
    public static int w = 2132018103;
    public static int x = 2132018174;
    public static int y = 2132018176;
    public static int z = 2132018179;
  }

  public static final class styleable {
    public static int A0 = 12;
    public static int A1 = 35;
    public static int A3 = 9;
    public static int A4 = 0;
    public static int A5 = 12;
    public static int A6 = 9;
    public static int A7 = 25;
    public static int B0 = 13;
    public static int B1 = 36;
    public static int B3 = 10;
    public static int B4 = 1;
    public static int B5 = 13;
    public static int B7 = 26;
    public static int B8 = 0;
    public static int C0 = 14;
    public static int C1 = 37;
    public static int C3 = 11;
    public static int C5 = 14;
    public static int C7 = 27;
    public static int C8 = 1;
    public static int D0 = 15;
    public static int D1 = 39;
    public static int D3 = 12;
    public static int D4 = 0;
    public static int D5 = 15;
    public static int D7 = 28;
    public static int D8 = 2;
    public static int E0 = 16;
    public static int E1 = 40;
    public static int E2 = 0;
    public static int E3 = 13;
    public static int E4 = 1;
    public static int E7 = 29;
    public static int E8 = 3;
    public static int F0 = 17;
    public static int F1 = 41;
    public static int F2 = 1;
    public static int F3 = 14;
    public static int F7 = 30;
    public static int F8 = 4;
    public static int G = 0;
    public static int G0 = 18;
    public static int G3 = 15;
    public static int G7 = 31;
    public static int G8 = 5;
    public static int H = 1;
    public static int H0 = 19;
    public static int H3 = 16;
    public static int H4 = 0;
    public static int H7 = 32;
    public static int H8 = 6;
    public static int I = 2;
    public static int I0 = 20;
    public static int I2 = 0;
    public static int I3 = 19;
    public static int I4 = 1;
    public static int I7 = 33;
    public static int I8 = 7;
    public static int J = 3;
    public static int J0 = 21;
    public static int J1 = 0;
    public static int J3 = 20;
    public static int J4 = 2;
    public static int J7 = 34;
    public static int K = 4;
    public static int K0 = 23;
    public static int K1 = 1;
    public static int K3 = 21;
    public static int K7 = 35;
    public static int L = 5;
    public static int L4 = 0;
    public static int L6 = 0;
    public static int L7 = 36;
    public static int M = 6;
    public static int M1 = 0;
    public static int M3 = 0;
    public static int M4 = 1;
    public static int M5 = 0;
    public static int M6 = 1;
    public static int M7 = 37;
    public static int N = 7;
    public static int N1 = 1;
    public static int N2 = 0;
    public static int N3 = 1;
    public static int N4 = 2;
    public static int N6 = 2;
    public static int N7 = 38;
    public static int O = 8;
    public static int O1 = 2;
    public static int O2 = 1;
    public static int O3 = 2;
    public static int O6 = 3;
    public static int O7 = 39;
    public static int P = 9;
    public static int P0 = 0;
    public static int P2 = 2;
    public static int P3 = 3;
    public static int P4 = 0;
    public static int P6 = 4;
    public static int P7 = 40;
    public static int Q = 10;
    public static int Q1 = 0;
    public static int Q4 = 1;
    public static int Q5 = 0;
    public static int Q6 = 5;
    public static int Q7 = 41;
    public static int R = 11;
    public static int R1 = 1;
    public static int R3 = 1;
    public static int R4 = 2;
    public static int R6 = 6;
    public static int R7 = 42;
    public static int S = 12;
    public static int S0 = 0;
    public static int S1 = 2;
    public static int S3 = 2;
    public static int S6 = 7;
    public static int S7 = 43;
    public static int T = 13;
    public static int T0 = 1;
    public static int T1 = 3;
    public static int T3 = 3;
    public static int T4 = 0;
    public static int T5 = 0;
    public static int T6 = 8;
    public static int T7 = 44;
    public static int U = 14;
    public static int U0 = 3;
    public static int U1 = 4;
    public static int U3 = 4;
    public static int U4 = 1;
    public static int U6 = 9;
    public static int U7 = 45;
    public static int V = 15;
    public static int V0 = 4;
    public static int V1 = 5;
    public static int V3 = 5;
    public static int V4 = 2;
    public static int V6 = 10;
    public static int V7 = 46;
    public static int W = 16;
    public static int W0 = 5;
    public static int W1 = 6;
    public static int W3 = 7;
    public static int W4 = 3;
    public static int W6 = 12;
    public static int W7 = 47;
    public static int X = 17;
    public static int X0 = 6;
    public static int X1 = 7;
    public static int X3 = 8;
    public static int X4 = 4;
    public static int X5 = 0;
    public static int X6 = 14;
    public static int X7 = 48;
    public static int Y = 18;
    public static int Y0 = 7;
    public static int Y1 = 8;
    public static int Y3 = 9;
    public static int Y5 = 1;
    public static int Y7 = 49;
    public static int Z = 19;
    public static int Z0 = 8;
    public static int Z1 = 9;
    public static int Z3 = 10;
    public static int Z5 = 2;
    public static int Z6 = 0;
    public static int Z7 = 50;
    public static int a0 = 20;
    public static int a1 = 9;
    public static int a2 = 10;
    public static int a6 = 3;
    public static int a8 = 51;
    public static int b0 = 21;
    public static int b1 = 10;
    public static int b2 = 11;
    public static int b4 = 0;
    public static int b6 = 4;
    public static int b7 = 0;
    public static int b8 = 52;
    public static int c0 = 22;
    public static int c1 = 11;
    public static int c2 = 12;
    public static int c4 = 1;
    public static int c6 = 5;
    public static int c7 = 1;
    public static int c8 = 53;
    public static int d0 = 23;
    public static int d1 = 12;
    public static int d2 = 13;
    public static int d4 = 2;
    public static int d6 = 6;
    public static int d7 = 2;
    public static int d8 = 54;
    public static int e0 = 24;
    public static int e1 = 13;
    public static int e2 = 14;
    public static int e4 = 3;
    public static int e6 = 7;
    public static int e7 = 3;
    public static int e8 = 55;
    public static int f0 = 25;
    public static int f1 = 14;
    public static int f2 = 15;
    public static int f4 = 4;
    public static int f6 = 8;
    public static int f7 = 4;
    public static int f8 = 56;
    public static int g0 = 26;
    public static int g1 = 15;
    public static int g2 = 16;
    public static int g4 = 5;
    public static int g6 = 9;
    public static int g7 = 5;
    public static int g8 = 57;
    public static int h1 = 16;
    public static int h2 = 17;
    public static int h4 = 6;
    public static int h7 = 6;
    public static int h8 = 58;
    public static int i1 = 17;
    public static int i2 = 18;
    public static int i4 = 7;
    public static int i5 = 0;
    public static int i7 = 7;
    public static int i8 = 59;
    public static int j1 = 18;
    public static int j2 = 19;
    public static int j3 = 0;
    public static int j4 = 8;
    public static int j5 = 1;
    public static int j6 = 2;
    public static int j7 = 8;
    public static int j8 = 60;
    public static int k0 = 0;
    public static int k1 = 19;
    public static int k2 = 20;
    public static int k3 = 1;
    public static int k4 = 9;
    public static int k5 = 2;
    public static int k6 = 3;
    public static int k7 = 9;
    public static int k8 = 61;
    public static int l = 0;
    public static int l0 = 1;
    public static int l1 = 20;
    public static int l2 = 21;
    public static int l3 = 2;
    public static int l5 = 3;
    public static int l6 = 4;
    public static int l7 = 10;
    public static int l8 = 64;
    public static int m = 1;
    public static int m0 = 2;
    public static int m1 = 21;
    public static int m2 = 22;
    public static int m3 = 3;
    public static int m5 = 4;
    public static int m6 = 5;
    public static int m7 = 11;
    public static int m8 = 65;
    public static int n = 2;
    public static int n1 = 22;
    public static int n2 = 23;
    public static int n3 = 4;
    public static int n4 = 0;
    public static int n6 = 6;
    public static int n7 = 12;
    public static int n8 = 66;
    public static int o = 3;
    public static int o0 = 0;
    public static int o1 = 23;
    public static int o3 = 5;
    public static int o4 = 1;
    public static int o5 = 0;
    public static int o7 = 13;
    public static int o8 = 67;
    public static int p = 4;
    public static int p0 = 1;
    public static int p1 = 24;
    public static int p2 = 0;
    public static int p3 = 6;
    public static int p4 = 2;
    public static int p5 = 1;
    public static int p7 = 14;
    public static int p8 = 68;
    public static int q = 5;
    public static int q0 = 2;
    public static int q1 = 25;
    public static int q2 = 1;
    public static int q4 = 3;
    public static int q5 = 2;
    public static int q7 = 15;
    public static int q8 = 69;
    public static int r = 6;
    public static int r0 = 3;
    public static int r1 = 26;
    public static int r3 = 0;
    public static int r4 = 4;
    public static int r5 = 3;
    public static int r6 = 0;
    public static int r7 = 16;
    public static int r8 = 70;
    public static int s = 7;
    public static int s0 = 4;
    public static int s1 = 27;
    public static int s3 = 1;
    public static int s4 = 6;
    public static int s5 = 4;
    public static int s6 = 1;
    public static int s7 = 17;
    public static int s8 = 71;
    public static int t = 8;
    public static int t0 = 5;
    public static int t1 = 28;
    public static int t3 = 2;
    public static int t4 = 7;
    public static int t5 = 5;
    public static int t6 = 2;
    public static int t7 = 18;
    public static int t8 = 72;
    public static int u0 = 6;
    public static int u1 = 29;
    public static int u3 = 3;
    public static int u4 = 8;
    public static int u5 = 6;
    public static int u6 = 3;
    public static int u7 = 19;
    public static int u8 = 73;
    public static int v0 = 7;
    public static int v1 = 30;
    public static int v3 = 4;
    public static int v4 = 9;
    public static int v5 = 7;
    public static int v6 = 4;
    public static int v7 = 20;
    public static int w = 0;
    public static int w0 = 8;
    public static int w1 = 31;
    public static int w3 = 5;
    public static int w4 = 10;
    public static int w5 = 8;
    public static int w6 = 5;
    public static int w7 = 21;
    public static int w8 = 0;
    public static int x = 1;
    public static int x0 = 9;
    public static int x1 = 32;
    public static int x3 = 6;
    public static int x5 = 9;
    public static int x6 = 6;
    public static int x7 = 22;
    public static int x8 = 1;
    public static int y = 2;
    public static int y0 = 10;
    public static int y1 = 33;
    public static int y3 = 7;
    public static int y5 = 10;
    public static int y6 = 7;
    public static int y7 = 23;
    public static int y8 = 2;
    public static int z0 = 11;
    public static int z1 = 34;
    public static int z3 = 8;
    public static int z5 = 11;
    public static int z6 = 8;
    public static int z7 = 24;
    public static int[] a = {2130968667, 2130968674, 2130968675, 2130968925, 2130968926, 2130968927, 2130968928,
        2130968929, 2130968930, 2130968974, 2130969000, 2130969001, 2130969039, 2130969178, 2130969186,
        2130969195, 2130969196, 2130969200, 2130969219, 2130969252, 2130969399, 2130969572, 2130969653,
        2130969662, 2130969663, 2130969933, 2130969937, 2130970082, 2130970096};
    public static int[] b = {16842931};
    public static int[] c = {16843071};
    public static int[] d = new int[0];
    public static int[] e = {2130968667, 2130968674, 2130968841, 2130969178, 2130969937, 2130970096};
    public static int[] f = {2130969069, 2130969227};
    public static int[] g = {16842994, 2130968746, 2130968749, 2130969388, 2130969389, 2130969548, 2130969777,
        2130969797};
    public static int[] h = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static int[] i = {16842960, 16843161};
    public static int[] j = {16843161, 16843849, 16843850, 16843851};
    public static int[] k = {16842964, 16843919, 16844096, 2130969039, 2130969070, 2130969374, 2130969375,
        2130969376, 2130969923};
    public static int[] u = {2130969914, 2130969915, 2130969919, 2130969920};
    public static int[] v = {2130969363, 2130969364, 2130969365};
    public static int[] z = new int[0];
    public static int[] A = {16843033, 2130969830, 2130970077, 2130970078};
    public static int[] B = {16843074, 2130970070, 2130970071, 2130970072};
    public static int[] C = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    public static int[] D = {16842804, 2130968658, 2130968659, 2130968660, 2130968661, 2130968662, 2130969018,
        2130969019, 2130969020, 2130969021, 2130969023, 2130969024, 2130969025, 2130969026, 2130969043,
        2130969104, 2130969151, 2130969161, 2130969282, 2130969378, 2130969988, 2130970043};
    public static int[] E = {16842839, 16842926, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584,
        2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968592,
        2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601,
        2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609,
        2130968610, 2130968611, 2130968612, 2130968618, 2130968623, 2130968624, 2130968625, 2130968626,
        2130968656, 2130968718, 2130968738, 2130968739, 2130968740, 2130968741, 2130968742, 2130968750,
        2130968751, 2130968781, 2130968792, 2130968854, 2130968855, 2130968856, 2130968858, 2130968859,
        2130968860, 2130968861, 2130968886, 2130968888, 2130968909, 2130968940, 2130968997, 2130968998,
        2130968999, 2130969006, 2130969011, 2130969032, 2130969033, 2130969036, 2130969037, 2130969038,
        2130969195, 2130969212, 2130969384, 2130969385, 2130969386, 2130969387, 2130969390, 2130969391,
        2130969392, 2130969393, 2130969394, 2130969395, 2130969396, 2130969397, 2130969398, 2130969609,
        2130969610, 2130969611, 2130969652, 2130969654, 2130969690, 2130969692, 2130969693, 2130969694,
        2130969731, 2130969734, 2130969735, 2130969736, 2130969817, 2130969818, 2130969948, 2130970011,
        2130970013, 2130970014, 2130970015, 2130970017, 2130970018, 2130970019, 2130970020, 2130970031,
        2130970032, 2130970099, 2130970100, 2130970102, 2130970103, 2130970161, 2130970188, 2130970189,
        2130970190, 2130970191, 2130970192, 2130970193, 2130970194, 2130970195, 2130970196, 2130970197};
    public static int[] F = {2130968654, 2130968668, 2130968678, 2130968679, 2130968680, 2130968681, 2130968682,
        2130968684, 2130968685, 2130968686, 2130968687, 2130968688, 2130968689, 2130968690, 2130968691,
        2130968692, 2130968693, 2130968694, 2130969197, 2130969198, 2130969281, 2130969475, 2130969480,
        2130969583, 2130969586, 2130970159, 2130970160};
    public static int[] h0 = {16843065, 2130969183, 2130969220, 2130969491, 2130969766, 2130969768, 2130970112,
        2130970115, 2130970120};
    public static int[] i0 = {2130968622, 2130968676, 2130969039, 2130969088, 2130969089, 2130969090, 2130969091,
        2130969092, 2130969093, 2130969094, 2130969187, 2130969486, 2130969571, 2130969600, 2130969602,
        2130969603, 2130969705};
    public static int[] j0 = {16843072, 2130968915, 2130969246, 2130969753, 2130969761};
    public static int[] n0 = {16843039, 16843040, 16843840, 2130968676, 2130968704, 2130968705, 2130968706,
        2130968707, 2130968708, 2130968710, 2130968711, 2130968712, 2130968713, 2130969168, 2130969422,
        2130969423, 2130969424, 2130969600, 2130969602, 2130969603, 2130969607, 2130969753, 2130969761,
        2130969765};
    public static int[] L0 = {2130968630};
    public static int[] M0 = {2130969689, 2130969764};
    public static int[] N0 = {16843071, 16843072, 2130968754, 2130968755, 2130968756, 2130968758, 2130968759,
        2130968760, 2130968761, 2130968762, 2130968931, 2130968932, 2130968934, 2130968935, 2130968937};
    public static int[] O0 = {2130968764, 2130968765, 2130968766, 2130968767, 2130968768, 2130968769, 2130968770,
        2130968771, 2130968772, 2130968773, 2130968774};
    public static int[] Q0 = {16843016, 2130968778, 2130968779, 2130968780};
    public static int[] R0 = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968784,
        2130968785, 2130968789, 2130968790, 2130968793, 2130968794, 2130968795, 2130968797, 2130968798,
        2130968799, 2130968800, 2130968801, 2130968802, 2130968803, 2130968808, 2130968809, 2130968810,
        2130968812, 2130968834, 2130968835, 2130968836, 2130968837, 2130968838, 2130968839, 2130968840,
        2130969056, 2130969184, 2130969201, 2130969205, 2130969712, 2130969753, 2130969761, 2130969774,
        2130970033, 2130970048};
    public static int[] G1 = {2130968783, 2130968804, 2130968805, 2130968806, 2130969746, 2130969798, 2130969799};
    public static int[] H1 = {2130969221, 2130969225, 2130969226};
    public static int[] I1 = {2130968830, 2130968833};
    public static int[] L1 = {2130968831, 2130969453, 2130969747};
    public static int[] P1 = {2130968845, 2130968846, 2130968847, 2130968938, 2130969072, 2130969073, 2130969074,
        2130969075, 2130969076, 2130969077, 2130969078, 2130969079, 2130969087, 2130969163, 2130969479,
        2130969720, 2130969722, 2130969924, 2130970082, 2130970084, 2130970085, 2130970092, 2130970095,
        2130970098};
    public static int[] o2 = {2130969293, 2130969294};
    public static int[] r2 = {16843173, 16843551, 16844359, 2130968631, 2130969277};
    public static int[] s2 = {16843015, 2130968743, 2130968752, 2130968753};
    public static int[] t2 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001,
        16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555,
        16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968640,
        2130968643, 2130968699, 2130968700, 2130968701, 2130968776, 2130968920, 2130968921, 2130969017,
        2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138,
        2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969145, 2130969146, 2130969147,
        2130969148, 2130969149, 2130969172, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299,
        2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307,
        2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315,
        2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323,
        2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969329, 2130969330, 2130969331,
        2130969332, 2130969333, 2130969334, 2130969335, 2130969336, 2130969337, 2130969338, 2130969339,
        2130969340, 2130969342, 2130969343, 2130969347, 2130969348, 2130969349, 2130969350, 2130969351,
        2130969352, 2130969353, 2130969356, 2130969369, 2130969542, 2130969543, 2130969617, 2130969624,
        2130969645, 2130969684, 2130969685, 2130969686, 2130970123, 2130970125, 2130970127, 2130970168};
    public static int[] u2 = {16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996,
        16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072,
        16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968699, 2130968700,
        2130968701, 2130968776, 2130968815, 2130968816, 2130968817, 2130968818, 2130968819, 2130968917,
        2130968920, 2130968921, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136,
        2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969145,
        2130969146, 2130969147, 2130969148, 2130969149, 2130969172, 2130969286, 2130969295, 2130969296,
        2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304,
        2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312,
        2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320,
        2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328,
        2130969329, 2130969330, 2130969331, 2130969332, 2130969333, 2130969334, 2130969335, 2130969336,
        2130969337, 2130969338, 2130969339, 2130969340, 2130969342, 2130969343, 2130969347, 2130969348,
        2130969349, 2130969350, 2130969351, 2130969352, 2130969353, 2130969356, 2130969361, 2130969369};
    public static int[] v2 = {2130968923, 2130969630};
    public static int[] w2 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001,
        16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553,
        16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770,
        16843840, 2130968640, 2130968643, 2130968699, 2130968700, 2130968701, 2130968776, 2130968916,
        2130968920, 2130968921, 2130968995, 2130969017, 2130969131, 2130969132, 2130969133, 2130969134,
        2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142,
        2130969143, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969172, 2130969295,
        2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303,
        2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311,
        2130969312, 2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320,
        2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328,
        2130969329, 2130969330, 2130969331, 2130969332, 2130969333, 2130969334, 2130969335, 2130969337,
        2130969338, 2130969339, 2130969340, 2130969342, 2130969343, 2130969347, 2130969348, 2130969349,
        2130969350, 2130969351, 2130969352, 2130969353, 2130969356, 2130969369, 2130969542, 2130969543,
        2130969617, 2130969624, 2130969645, 2130969686, 2130970125, 2130970127};
    public static int[] x2 = {2130969276, 2130969922};
    public static int[] y2 = {16842931, 2130969290, 2130969291, 2130969292, 2130969341, 2130969354, 2130969355};
    public static int[] z2 = {2130968653, 2130968968, 2130968969, 2130968970, 2130968971, 2130968972, 2130968973,
        2130968975, 2130968976, 2130968977, 2130969488};
    public static int[] A2 = {2130968650, 2130968651, 2130968696, 2130968853, 2130969022, 2130969167, 2130969816,
        2130970054};
    public static int[] B2 = {2130969039};
    public static int[] C2 = {2130968844, 2130969039, 2130969080, 2130969081, 2130969184, 2130969774, 2130969788};
    public static int[] D2 = {2130968702, 2130968703};
    public static int[] G2 = {16842766, 2130968676, 2130968677, 2130968717, 2130969039, 2130969056, 2130969095,
        2130969096, 2130969184, 2130969199, 2130969477, 2130969660, 2130969712, 2130969753, 2130969761,
        2130969774, 2130970153};
    public static int[] H2 = {2130968702};
    public static int[] J2 = {16842927, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111,
        2130969112, 2130969113, 2130969263, 2130969379, 2130969382, 2130969780};
    public static int[] K2 = {2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159};
    public static int[] L2 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969150, 2130969160, 2130969161,
        2130969162, 2130970132};
    public static int[] M2 = {16843017, 16843264, 2130969165};
    public static int[] Q2 = {16842755, 16842960, 16842961};
    public static int[] R2 = {16842755, 16842961};
    public static int[] S2 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275,
        16844048, 16844049, 16844050, 16844051};
    public static int[] T2 = {16843173, 16844052};
    public static int[] U2 = {2130968633, 2130968714, 2130968736, 2130968939, 2130968963, 2130969213, 2130969214,
        2130969215, 2130969216, 2130969597, 2130969714, 2130969715, 2130969717, 2130970170};
    public static int[] V2 = {2130969422, 2130969423, 2130969424, 2130969600, 2130969602, 2130969603, 2130969605,
        2130969607};
    public static int[] W2 = {16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558,
        16843559, 16843560, 16843770, 16843840, 2130968967, 2130969166, 2130969542, 2130969544, 2130970123,
        2130970125, 2130970127};
    public static int[] X2 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
        16843770, 16843840, 2130968967, 2130969166, 2130969542, 2130969544, 2130970125, 2130970127, 2130970172,
        2130970173, 2130970174, 2130970175, 2130970176};
    public static int[] Y2 = {2130968967, 2130969017, 2130969166, 2130969274, 2130969544, 2130969617, 2130969619,
        2130969620, 2130969621, 2130969622, 2130969800, 2130970125};
    public static int[] Z2 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
        16843770, 16843840, 2130968967, 2130969166, 2130969542, 2130969544, 2130970125, 2130970127, 2130970171,
        2130970172, 2130970173, 2130970174, 2130970175};
    public static int[] a3 = {2130969166, 2130969544, 2130969545, 2130969546, 2130969589, 2130969591, 2130969592,
        2130970129, 2130970130, 2130970131, 2130970164, 2130970165, 2130970166};
    public static int[] b3 = {16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701,
        16843702, 2130968699, 2130968700, 2130968701, 2130968776, 2130968920, 2130968921, 2130969172,
        2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302,
        2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310,
        2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969318,
        2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326,
        2130969327, 2130969328, 2130969330, 2130969331, 2130969332, 2130969333, 2130969334, 2130969335,
        2130969336, 2130969337, 2130969338, 2130969339, 2130969340, 2130969342, 2130969343, 2130969347,
        2130969348, 2130969349, 2130969350, 2130969351, 2130969352, 2130969353, 2130969356, 2130969369,
        2130969476, 2130969482, 2130969490, 2130969494};
    public static int[] c3 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130969001, 2130969009, 2130969484,
        2130969772};
    public static int[] d3 = {16842931, 16842996, 16842997, 16843137};
    public static int[] e3 = {2130969218, 2130969222};
    public static int[] f3 = {16843436, 16843437};
    public static int[] g3 = {2130968669, 2130968670, 2130968671, 2130968672, 2130968676};
    public static int[] h3 = {2130969425, 2130969426, 2130969427, 2130969428, 2130969429, 2130969430};
    public static int[] i3 = {16843296, 16843916, 2130969031, 2130969793, 2130969794, 2130969795, 2130969796};
    public static int[] q3 = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968676, 2130968677,
        2130968950, 2130969039, 2130969200, 2130969202, 2130969203, 2130969204, 2130969206, 2130969207,
        2130969712, 2130969753, 2130969761, 2130969925, 2130969926, 2130970097};
    public static int[] L3 = {16842766, 2130968782, 2130969746, 2130969799};
    public static int[] Q3 = {16843277, 2130968676, 2130968980, 2130968981, 2130968982, 2130968983, 2130969577,
        2130969691, 2130970199, 2130970200, 2130970201};
    public static int[] a4 = {16843191, 16843192, 16843193, 16843194, 2130969244, 2130969256, 2130969257,
        2130969264, 2130969265, 2130969270};
    public static int[] l4 = {16843237, 2130968757, 2130968784, 2130968786, 2130968787, 2130968788, 2130968789,
        2130969712, 2130969753, 2130969761, 2130969916, 2130969925, 2130969926};
    public static int[] m4 = {16843015, 2130968743, 2130968745, 2130968747, 2130968748, 2130968752, 2130968775,
        2130968791, 2130969058, 2130969065, 2130970155};
    public static int[] x4 = {2130969917, 2130969918};
    public static int[] y4 = {2130969002, 2130969007, 2130969008, 2130969010, 2130969283};
    public static int[] z4 = {2130968752, 2130970155};
    public static int[] C4 = {2130969753, 2130969761};
    public static int[] F4 = {2130970057, 2130970058, 2130970059, 2130970060, 2130970116, 2130970117, 2130970118};
    public static int[] G4 = {16843958, 16844159, 2130969378};
    public static int[] K4 = {16842804, 16844159, 2130969378};
    public static int[] O4 = {2130968676, 2130968832, 2130969275};
    public static int[] S4 = {2130969400, 2130969402, 2130969571, 2130969934, 2130970083};
    public static int[] Y4 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static int[] Z4 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233,
        16843234, 16843235, 16843236, 16843237, 16843375, 2130968593, 2130968613, 2130968615, 2130968632,
        2130968924, 2130969206, 2130969207, 2130969585, 2130969767, 2130970105};
    public static int[] a5 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969659,
        2130969927};
    public static int[] b5 = {2130969495, 2130969496, 2130969497, 2130969498, 2130969499, 2130969500};
    public static int[] c5 = {2130968640, 2130968643, 2130969017, 2130969541, 2130969543, 2130969617, 2130969684,
        2130969685, 2130969686, 2130970125};
    public static int[] d5 = {2130969590, 2130969593};
    public static int[] e5 = {2130968647, 2130968964, 2130969286, 2130969502, 2130969542, 2130969775};
    public static int[] f5 = {2130968985, 2130969287};
    public static int[] g5 = {2130969984, 2130969985, 2130969986};
    public static int[] h5 = {16843093, 16843097, 16843173, 2130969421, 2130969753};
    public static int[] n5 = {2130968616, 2130968676, 2130969039, 2130969242, 2130969243, 2130969248, 2130969249,
        2130969253, 2130969254, 2130969255, 2130969267, 2130969268, 2130969269, 2130969270, 2130969280,
        2130969485};
    public static int[] E5 = {2130969176, 2130969251, 2130969487, 2130969600, 2130969605, 2130969607, 2130969753,
        2130969761};
    public static int[] F5 = {16842931, 16842964, 16842973, 16843039, 2130968720, 2130969007, 2130969008,
        2130969029, 2130969039, 2130969176, 2130969243, 2130969245, 2130969247, 2130969248, 2130969249,
        2130969250, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261,
        2130969262, 2130969266, 2130969268, 2130969270, 2130969271, 2130969485, 2130969753, 2130969761,
        2130969928, 2130969929, 2130969930, 2130969931, 2130970106};
    public static int[] G5 = {2130968826, 2130969982};
    public static int[] H5 = {2130968655, 2130969014, 2130969015, 2130969016, 2130969377, 2130969472, 2130969481,
        2130969547, 2130969575, 2130969595, 2130969713, 2130969824, 2130969825, 2130969826, 2130969827,
        2130969828, 2130970107, 2130970108, 2130970109};
    public static int[] I5 = {16843126, 16843465, 2130969596};
    public static int[] J5 = {2130969913};
    public static int[] K5 = {16842972, 16843551, 2130969329, 2130969542, 2130970168};
    public static int[] L5 = {2130969453};
    public static int[] N5 = {2130969492, 2130970158};
    public static int[] O5 = {2130969599, 2130969606};
    public static int[] P5 = {16842948, 16842987, 16842993, 2130969097, 2130969098, 2130969099, 2130969100,
        2130969101, 2130969288, 2130969709, 2130969815, 2130969902};
    public static int[] R5 = {2130969229};
    public static int[] S5 = {2130968709};
    public static int[] U5 = {16842804, 16843087, 16843088, 2130968676, 2130968986, 2130968988, 2130969039,
        2130969164, 2130969185, 2130969571, 2130969925, 2130969926, 2130970079};
    public static int[] V5 = {16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968641,
        2130968642, 2130968657, 2130968665, 2130968676, 2130968834, 2130968914, 2130968987, 2130969169,
        2130969176, 2130969185, 2130969208, 2130969285, 2130969687, 2130969688, 2130969728, 2130969729,
        2130969730, 2130969932, 2130969941, 2130970154, 2130970169};
    public static int[] W5 = {2130968945, 2130968946, 2130968947, 2130968948, 2130968949, 2130968951, 2130968952,
        2130968953, 2130968954, 2130968955};
    public static int[] h6 = {2130968931, 2130968932, 2130968933, 2130968934, 2130968935, 2130968936, 2130968937,
        2130969753, 2130969761, 2130969925, 2130969926};
    public static int[] i6 = {16843039, 16843040, 16843840, 2130968676, 2130968704, 2130968943, 2130969753,
        2130969761};
    public static int[] o6 = {16842766, 16842788, 16843078, 16843486, 16843487, 2130969174, 2130969175, 2130969278,
        2130969279, 2130969493, 2130970055, 2130970056, 2130970061, 2130970062, 2130970063, 2130970067,
        2130970068, 2130970069, 2130970073, 2130970074, 2130970075, 2130970112, 2130970113, 2130970114,
        2130970119};
    public static int[] p6 = {2130969812, 2130969813, 2130969814};
    public static int[] q6 = {16843039, 2130968614, 2130968644, 2130968673, 2130968676, 2130968677, 2130969039,
        2130969473, 2130969753, 2130969761};
    public static int[] B6 = {16842930, 16843126, 16843131, 16843362, 2130969653};
    public static int[] C6 = {16842960, 2130968922};
    public static int[] D6 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static int[] E6 = {16843161};
    public static int[] F6 = {2130968989};
    public static int[] G6 = {16843044, 16843045, 16843074, 2130969776, 2130969823, 2130969945, 2130969947,
        2130969949, 2130970064, 2130970065, 2130970066, 2130970111, 2130970121, 2130970122};
    public static int[] H6 = {2130970155};
    public static int[] I6 = {16842754, 16842994, 16843087};
    public static int[] J6 = {2130969950, 2130969951, 2130969952, 2130969953, 2130969954, 2130969955, 2130969956,
        2130969957, 2130969958, 2130969959, 2130969960, 2130969961, 2130969962, 2130969963, 2130969964,
        2130969965, 2130969966, 2130969967, 2130969968, 2130969969, 2130969970, 2130969971, 2130969973,
        2130969974, 2130969976, 2130969977, 2130969978};
    public static int[] K6 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106,
        16843107, 16843108, 16843692, 16844165, 2130969151, 2130969161, 2130969988, 2130970043};
    public static int[] Y6 = {2130970038};
    public static int[] a7 = {16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968725,
        2130968726, 2130968727, 2130968728, 2130968729, 2130968730, 2130968731, 2130968732, 2130968733,
        2130968734, 2130968735, 2130968957, 2130968958, 2130968959, 2130968960, 2130968961, 2130968962,
        2130968965, 2130968966, 2130969046, 2130969047, 2130969048, 2130969049, 2130969050, 2130969051,
        2130969052, 2130969053, 2130969059, 2130969060, 2130969061, 2130969062, 2130969063, 2130969064,
        2130969066, 2130969067, 2130969071, 2130969179, 2130969180, 2130969181, 2130969182, 2130969191,
        2130969192, 2130969193, 2130969194, 2130969612, 2130969613, 2130969614, 2130969615, 2130969616,
        2130969627, 2130969628, 2130969629, 2130969656, 2130969657, 2130969658, 2130969753, 2130969761,
        2130969906, 2130969907, 2130969908, 2130969909, 2130969910, 2130969911, 2130969912, 2130969938,
        2130969939, 2130969940};
    public static int[] v8 = {16842804, 2130969054, 2130969055};
    public static int[] z8 = {16842927, 16843072, 2130968744, 2130968842, 2130968843, 2130968925, 2130968926,
        2130968927, 2130968928, 2130968929, 2130968930, 2130969399, 2130969401, 2130969474, 2130969485,
        2130969569, 2130969570, 2130969653, 2130969933, 2130969935, 2130969936, 2130970082, 2130970086,
        2130970087, 2130970088, 2130970089, 2130970090, 2130970091, 2130970093, 2130970094};
    public static int[] A8 = {16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968676};
    public static int[] J8 = {16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
        16843560, 16843770, 16843840, 2130970123};
    public static int[] K8 = {16842960, 2130968663, 2130968918, 2130968919, 2130969034, 2130969287, 2130969539,
        2130969617, 2130969903, 2130970124, 2130970126};
    public static int[] L8 = {2130968922, 2130969701, 2130969702, 2130969703, 2130969704};
    public static int[] M8 = {16842752, 16842970, 2130969601, 2130969604, 2130970053};
    public static int[] N8 = {16842964, 2130968676, 2130968677};
    public static int[] O8 = {16842948};
    public static int[] P8 = {16842960, 16842994, 16842995};
  }
}
