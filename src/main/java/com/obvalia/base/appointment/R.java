package com.obvalia.base.appointment;

public final class R {
    public static final class anim {
    }

    public static final class animator {
    }

    public static final class array {
    }

    public static final class attr {
    }

    public static final class bool {
    }

    public static final class color {
        public static int colora;
        public static int colorb;
        public static int colorc;
        public static int colord;
        public static int colore;
        public static int colorf;
        public static int colorg;
        public static int colorh;
        public static int colori;
        public static int colorj;
        public static int colork;
        public static int colorl;
        public static int colorm;
        public static int colorn;
        public static int coloro;
        public static int colorp;
        public static int colorq;
        public static int colorr;
        public static int colors;
        public static int colort;
        public static int coloru;
        public static int colorv;
        public static int colorw;
        public static int colorx;
        public static int colory;
        public static int colorz;

        static {
            colora = 2131099714;
            colorb = 2131099773;
            colorc = 2131099803;
            colord = 2131099844;
            colore = 2131099873;
            colorf = 2131099910;
            colorg = 2131099925;
            colorh = 2131099933;
            colori = 2131099942;
            colorj = 2131099948;
            colork = 2131099969;
            colorl = 2131099989;
            colorm = 2131100023;
            colorn = 2131100042;
            coloro = 2131100682;
            colorp = 2131100694;
            colorq = 2131100943;
            colorr = 2131101111;
            colors = 2131101115;
            colort = 2131101123;
            coloru = 2131101126;
            colorv = 2131101128;
            colorw = 2131101131;
            colorx = 2131101135;
            colory = 2131101139;
            colorz = 2131101143;
        }
    }

    public static final class dimen {
        public static int dimena;
        public static int dimenb;

        static {
            dimena = 2131165421;
            dimenb = 2131166471;
        }
    }

    public static final class drawable {
        public static int drawablea;
        public static int drawableb;
        public static int drawablec;
        public static int drawabled;
        public static int drawablee;
        public static int drawablef;
        public static int drawableg;
        public static int drawableh;
        public static int drawablei;
        public static int drawablej;
        public static int drawablek;
        public static int drawablel;
        public static int drawablem;
        public static int drawablen;
        public static int drawableo;
        public static int drawablep;

        static {
            drawablea = 2131230954;
            drawableb = 2131230969;
            drawablec = 2131231050;
            drawabled = 2131231380;
            drawablee = 2131231558;
            drawablef = 2131231572;
            drawableg = 2131231714;
            drawableh = 2131231811;
            drawablei = 2131231868;
            drawablej = 2131231902;
            drawablek = 2131232300;
            drawablel = 2131232449;
            drawablem = 2131232536;
            drawablen = 2131232537;
            drawableo = 2131232677;
            drawablep = 2131232680;
        }
    }

    public static final class font {
    }

    public static final class id {
        public static int ida;
        public static int idA;
        public static int idB;
        public static int idC;
        public static int idD;
        public static int idE;
        public static int idF;
        public static int idG;
        public static int idb;
        public static int idc;
        public static int idd;
        public static int ide;
        public static int idf;
        public static int idg;
        public static int idh;
        public static int idi;
        public static int idj;
        public static int idk;
        public static int idl;
        public static int idm;
        public static int idn;
        public static int ido;
        public static int idp;
        public static int idq;
        public static int idr;
        public static int ids;
        public static int idt;
        public static int idu;
        public static int idv;
        public static int idw;
        public static int idx;
        public static int idy;
        public static int idz;

        static {
            ida = 2131361947;
            idb = 2131361948;
            idc = 2131361974;
            idd = 2131361976;
            ide = 2131361984;
            idf = 2131361992;
            idg = 2131362041;
            idh = 2131362455;
            idi = 2131362492;
            idj = 2131362867;
            idk = 2131362997;
            idl = 2131363235;
            idm = 2131363336;
            idn = 2131363445;
            ido = 2131363486;
            idp = 2131363505;
            idq = 2131363507;
            idr = 2131363508;
            ids = 2131363613;
            idt = 2131363908;
            idu = 2131364231;
            idv = 2131364232;
            idw = 2131364297;
            idx = 2131364298;
            idy = 2131364426;
            idz = 2131364613;
            idA = 2131364693;
            idB = 2131364720;
            idC = 2131364721;
            idD = 2131364724;
            idE = 2131364725;
            idF = 2131364761;
            idG = 2131365073;
        }
    }

    public static final class integer {
    }

    public static final class interpolator {
    }

    public static final class layout {
        public static int layouta;
        public static int layoutb;
        public static int layoutc;
        public static int layoutd;
        public static int layoute;
        public static int layoutf;
        public static int layoutg;
        public static int layouth;
        public static int layouti;
        public static int layoutj;
        public static int layoutk;
        public static int layoutl;

        static {
            layouta = 2131558520;
            layoutb = 2131558548;
            layoutc = 2131558560;
            layoutd = 2131558608;
            layoute = 2131558609;
            layoutf = 2131558610;
            layoutg = 2131558690;
            layouth = 2131558707;
            layouti = 2131559261;
            layoutj = 2131559262;
            layoutk = 2131559263;
            layoutl = 2131559286;
        }
    }

    public static final class menu {
    }

    public static final class mipmap {
        public static int mipmapa;

        static {
            mipmapa = 2131755053;
        }
    }

    public static final class plurals {
    }

    public static final class raw {
    }

    public static final class string {
        public static int stringA;
        public static int stringB;
        public static int stringC;
        public static int stringD;
        public static int stringE;
        public static int stringF;
        public static int stringG;
        public static int stringH;
        public static int stringI;
        public static int stringJ;
        public static int stringK;
        public static int stringL;
        public static int stringM;
        public static int stringN;
        public static int stringO;
        public static int stringP;
        public static int stringQ;
        public static int stringR;
        public static int stringS;
        public static int stringT;
        public static int stringU;
        public static int stringV;
        public static int stringW;
        public static int stringX;
        public static int stringY;
        public static int stringZ;
        public static int stringa;
        public static int stringa0;
        public static int stringb;
        public static int stringb0;
        public static int stringc;
        public static int stringc0;
        public static int stringd;
        public static int stringd0;
        public static int stringe;
        public static int stringe0;
        public static int stringf;
        public static int stringf0;
        public static int stringg;
        public static int stringg0;
        public static int stringh;
        public static int stringh0;
        public static int stringi;
        public static int stringi0;
        public static int stringj;
        public static int stringj0;
        public static int stringk;
        public static int stringk0;
        public static int stringl;
        public static int stringl0;
        public static int stringm;
        public static int stringm0;
        public static int stringn;
        public static int stringn0;
        public static int stringo;
        public static int stringo0;
        public static int stringp;
        public static int stringp0;
        public static int stringq;
        public static int stringq0;
        public static int stringr;
        public static int stringr0;
        public static int strings;
        public static int strings0;
        public static int stringt;
        public static int stringt0;
        public static int stringu;
        public static int stringu0;
        public static int stringv;
        public static int stringw;
        public static int stringx;
        public static int stringy;
        public static int stringz;

        static {
            stringa = 2131951723;
            stringb = 2131951758;
            stringc = 2131951767;
            stringd = 2131951768;
            stringe = 2131951769;
            stringf = 2131951772;
            stringg = 2131951778;
            stringh = 2131951779;
            stringi = 2131951780;
            stringj = 2131951781;
            stringk = 2131951782;
            stringl = 2131951785;
            stringm = 2131951786;
            stringn = 2131951790;
            stringo = 2131951791;
            stringp = 2131951838;
            stringq = 2131951841;
            stringr = 2131951843;
            strings = 2131951855;
            stringt = 2131951859;
            stringu = 2131951860;
            stringv = 2131951861;
            stringw = 2131951862;
            stringx = 2131951863;
            stringy = 2131951864;
            stringz = 2131951942;
            stringA = 2131951971;
            stringB = 2131951972;
            stringC = 2131951973;
            stringD = 2131951974;
            stringE = 2131952143;
            stringF = 2131952145;
            stringG = 2131952146;
            stringH = 2131952147;
            stringI = 2131952148;
            stringJ = 2131952149;
            stringK = 2131952150;
            stringL = 2131952320;
            stringM = 2131952457;
            stringN = 2131952458;
            stringO = 2131952460;
            stringP = 2131952497;
            stringQ = 2131952498;
            stringR = 2131952500;
            stringS = 2131952501;
            stringT = 2131952694;
            stringU = 2131952735;
            stringV = 2131953093;
            stringW = 2131953094;
            stringX = 2131953095;
            stringY = 2131953096;
            stringZ = 2131953156;
            stringa0 = 2131953189;
            stringb0 = 2131953243;
            stringc0 = 2131953272;
            stringd0 = 2131953307;
            stringe0 = 2131953601;
            stringf0 = 2131953634;
            stringg0 = 2131953720;
            stringh0 = 2131953761;
            stringi0 = 2131953770;
            stringj0 = 2131953771;
            stringk0 = 2131953772;
            stringl0 = 2131953908;
            stringm0 = 2131953961;
            stringn0 = 2131953962;
            stringo0 = 2131953964;
            stringp0 = 2131954074;
            stringq0 = 2131954075;
            stringr0 = 2131954076;
            strings0 = 2131954077;
            stringt0 = 2131954081;
            stringu0 = 2131954131;
        }
    }

    public static final class style {
    }

    public static final class styleable {
        public static int[] styleableA;
        public static int[] styleableA0;
        public static int[] styleableA1;
        public static int[] styleableA2;
        public static int[] styleableB;
        public static int[] styleableB0;
        public static int[] styleableB1;
        public static int[] styleableB2;
        public static int[] styleableC;
        public static int[] styleableC0;
        public static int[] styleableC1;
        public static int[] styleableC2;
        public static int[] styleableD;
        public static int[] styleableD0;
        public static int[] styleableD1;
        public static int[] styleableD2;
        public static int[] styleableE;
        public static int[] styleableE0;
        public static int[] styleableE1;
        public static int[] styleableE2;
        public static int[] styleableF;
        public static int[] styleableF0;
        public static int[] styleableF1;
        public static int[] styleableF2;
        public static int[] styleableG;
        public static int[] styleableG0;
        public static int[] styleableG1;
        public static int[] styleableG2;
        public static int[] styleableH;
        public static int[] styleableH0;
        public static int[] styleableH1;
        public static int[] styleableH2;
        public static int[] styleableI;
        public static int[] styleableI0;
        public static int[] styleableI1;
        public static int[] styleableI2;
        public static int[] styleableJ;
        public static int[] styleableJ0;
        public static int[] styleableJ1;
        public static int[] styleableJ2;
        public static int[] styleableK;
        public static int[] styleableK0;
        public static int[] styleableK1;
        public static int[] styleableK2;
        public static int[] styleableL;
        public static int[] styleableL0;
        public static int[] styleableL1;
        public static int[] styleableL2;
        public static int[] styleableM;
        public static int[] styleableM0;
        public static int[] styleableM1;
        public static int[] styleableM2;
        public static int[] styleableN;
        public static int[] styleableN0;
        public static int[] styleableN1;
        public static int[] styleableN2;
        public static int[] styleableO;
        public static int[] styleableO0;
        public static int[] styleableO1;
        public static int[] styleableO2;
        public static int[] styleableP;
        public static int[] styleableP0;
        public static int[] styleableP1;
        public static int[] styleableP2;
        public static int[] styleableQ;
        public static int[] styleableQ0;
        public static int[] styleableQ1;
        public static int[] styleableQ2;
        public static int[] styleableR;
        public static int[] styleableR0;
        public static int[] styleableR1;
        public static int[] styleableR2;
        public static int[] styleableS;
        public static int[] styleableS0;
        public static int[] styleableS1;
        public static int[] styleableT;
        public static int[] styleableT0;
        public static int[] styleableT1;
        public static int[] styleableU;
        public static int[] styleableU0;
        public static int[] styleableU1;
        public static int[] styleableV;
        public static int[] styleableV0;
        public static int[] styleableV1;
        public static int[] styleableW;
        public static int[] styleableW0;
        public static int[] styleableW1;
        public static int[] styleableX;
        public static int[] styleableX0;
        public static int[] styleableX1;
        public static int[] styleableY;
        public static int[] styleableY0;
        public static int[] styleableY1;
        public static int[] styleableZ;
        public static int[] styleableZ0;
        public static int[] styleableZ1;
        public static int[] styleablea;
        public static int[] styleablea0;
        public static int[] styleablea1;
        public static int[] styleablea2;
        public static int[] styleableb;
        public static int[] styleableb0;
        public static int[] styleableb1;
        public static int[] styleableb2;
        public static int[] styleablec;
        public static int[] styleablec0;
        public static int[] styleablec1;
        public static int[] styleablec2;
        public static int[] styleabled;
        public static int[] styleabled0;
        public static int[] styleabled1;
        public static int[] styleabled2;
        public static int[] styleablee;
        public static int[] styleablee0;
        public static int[] styleablee1;
        public static int[] styleablee2;
        public static int[] styleablef;
        public static int[] styleablef0;
        public static int[] styleablef1;
        public static int[] styleablef2;
        public static int[] styleableg;
        public static int[] styleableg0;
        public static int[] styleableg1;
        public static int[] styleableg2;
        public static int[] styleableh;
        public static int[] styleableh0;
        public static int[] styleableh1;
        public static int[] styleableh2;
        public static int[] styleablei;
        public static int[] styleablei0;
        public static int[] styleablei1;
        public static int[] styleablei2;
        public static int[] styleablej;
        public static int[] styleablej0;
        public static int[] styleablej1;
        public static int[] styleablej2;
        public static int[] styleablek;
        public static int[] styleablek0;
        public static int[] styleablek1;
        public static int[] styleablek2;
        public static int[] styleablel;
        public static int[] styleablel0;
        public static int[] styleablel1;
        public static int[] styleablel2;
        public static int[] styleablem;
        public static int[] styleablem0;
        public static int[] styleablem1;
        public static int[] styleablem2;
        public static int[] styleablen;
        public static int[] styleablen0;
        public static int[] styleablen1;
        public static int[] styleablen2;
        public static int[] styleableo;
        public static int[] styleableo0;
        public static int[] styleableo1;
        public static int[] styleableo2;
        public static int[] styleablep;
        public static int[] styleablep0;
        public static int[] styleablep1;
        public static int[] styleablep2;
        public static int[] styleableq;
        public static int[] styleableq0;
        public static int[] styleableq1;
        public static int[] styleableq2;
        public static int[] styleabler;
        public static int[] styleabler0;
        public static int[] styleabler1;
        public static int[] styleabler2;
        public static int[] styleables;
        public static int[] styleables0;
        public static int[] styleables1;
        public static int[] styleables2;
        public static int[] styleablet;
        public static int[] styleablet0;
        public static int[] styleablet1;
        public static int[] styleablet2;
        public static int[] styleableu;
        public static int[] styleableu0;
        public static int[] styleableu1;
        public static int[] styleableu2;
        public static int[] styleablev;
        public static int[] styleablev0;
        public static int[] styleablev1;
        public static int[] styleablev2;
        public static int[] styleablew;
        public static int[] styleablew0;
        public static int[] styleablew1;
        public static int[] styleablew2;
        public static int[] styleablex;
        public static int[] styleablex0;
        public static int[] styleablex1;
        public static int[] styleablex2;
        public static int[] styleabley;
        public static int[] styleabley0;
        public static int[] styleabley1;
        public static int[] styleabley2;
        public static int[] styleablez;
        public static int[] styleablez0;
        public static int[] styleablez1;
        public static int[] styleablez2;

        static {
            styleablea = new int[]{2130968667, 2130968674, 2130968675, 2130968925, 2130968926, 2130968927, 2130968928, 2130968929, 2130968930, 2130968974, 2130969000, 2130969001, 2130969039, 2130969178, 2130969186, 2130969195, 2130969196, 2130969200, 2130969219, 2130969252, 2130969399, 2130969572, 2130969653, 2130969662, 2130969663, 2130969933, 2130969937, 2130970082, 2130970096};
            styleableb = new int[]{16842931};
            styleablec = new int[]{16843071};
            styleabled = new int[0];
            styleablee = new int[]{2130968667, 2130968674, 2130968841, 2130969178, 2130969937, 2130970096};
            styleablef = new int[]{2130969069, 2130969227};
            styleableg = new int[]{16842755, 2130968579, 2130968978, 2130968979, 2130969983};
            styleableh = new int[]{16842994, 2130968746, 2130968749, 2130969388, 2130969389, 2130969548, 2130969777, 2130969797};
            styleablei = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
            styleablej = new int[]{16842960, 16843161};
            styleablek = new int[]{16843161, 16843849, 16843850, 16843851};
            styleablel = new int[]{2130968635, 2130968636, 2130968637, 2130968638, 2130968639};
            styleablem = new int[]{16842964, 16843919, 16844096, 2130969039, 2130969070, 2130969374, 2130969375, 2130969376, 2130969923};
            styleablen = new int[]{2130969914, 2130969915, 2130969919, 2130969920};
            styleableo = new int[]{2130969363, 2130969364, 2130969365};
            styleablep = new int[0];
            styleableq = new int[]{16843033, 2130969830, 2130970077, 2130970078};
            styleabler = new int[]{16843074, 2130970070, 2130970071, 2130970072};
            styleables = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
            styleablet = new int[]{16842804, 2130968658, 2130968659, 2130968660, 2130968661, 2130968662, 2130969018, 2130969019, 2130969020, 2130969021, 2130969023, 2130969024, 2130969025, 2130969026, 2130969043, 2130969104, 2130969151, 2130969161, 2130969282, 2130969378, 2130969988, 2130970043};
            styleableu = new int[]{16842839, 16842926, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968592, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968611, 2130968612, 2130968618, 2130968623, 2130968624, 2130968625, 2130968626, 2130968656, 2130968718, 2130968738, 2130968739, 2130968740, 2130968741, 2130968742, 2130968750, 2130968751, 2130968781, 2130968792, 2130968854, 2130968855, 2130968856, 2130968858, 2130968859, 2130968860, 2130968861, 2130968886, 2130968888, 2130968909, 2130968940, 2130968997, 2130968998, 2130968999, 2130969006, 2130969011, 2130969032, 2130969033, 2130969036, 2130969037, 2130969038, 2130969195, 2130969212, 2130969384, 2130969385, 2130969386, 2130969387, 2130969390, 2130969391, 2130969392, 2130969393, 2130969394, 2130969395, 2130969396, 2130969397, 2130969398, 2130969609, 2130969610, 2130969611, 2130969652, 2130969654, 2130969690, 2130969692, 2130969693, 2130969694, 2130969731, 2130969734, 2130969735, 2130969736, 2130969817, 2130969818, 2130969948, 2130970011, 2130970013, 2130970014, 2130970015, 2130970017, 2130970018, 2130970019, 2130970020, 2130970031, 2130970032, 2130970099, 2130970100, 2130970102, 2130970103, 2130970161, 2130970188, 2130970189, 2130970190, 2130970191, 2130970192, 2130970193, 2130970194, 2130970195, 2130970196, 2130970197};
            styleablev = new int[]{2130969707};
            styleablew = new int[]{2130968654, 2130968668, 2130968678, 2130968679, 2130968680, 2130968681, 2130968682, 2130968684, 2130968685, 2130968686, 2130968687, 2130968688, 2130968689, 2130968690, 2130968691, 2130968692, 2130968693, 2130968694, 2130969197, 2130969198, 2130969281, 2130969475, 2130969480, 2130969583, 2130969586, 2130970159, 2130970160};
            styleablex = new int[]{2130969832, 2130969833, 2130969885};
            styleabley = new int[]{16843065, 2130969183, 2130969220, 2130969491, 2130969766, 2130969768, 2130970112, 2130970115, 2130970120};
            styleablez = new int[]{2130969831, 2130969851, 2130969886};
            styleableA = new int[]{2130968622, 2130968676, 2130969039, 2130969088, 2130969089, 2130969090, 2130969091, 2130969092, 2130969093, 2130969094, 2130969187, 2130969486, 2130969571, 2130969600, 2130969602, 2130969603, 2130969705};
            styleableB = new int[]{16843072, 2130968915, 2130969246, 2130969753, 2130969761};
            styleableC = new int[]{16843039, 16843040, 16843840, 2130968676, 2130968704, 2130968705, 2130968706, 2130968707, 2130968708, 2130968710, 2130968711, 2130968712, 2130968713, 2130969168, 2130969422, 2130969423, 2130969424, 2130969600, 2130969602, 2130969603, 2130969607, 2130969753, 2130969761, 2130969765};
            styleableD = new int[]{2130968630};
            styleableE = new int[]{2130969689, 2130969764};
            styleableF = new int[]{16843071, 16843072, 2130968754, 2130968755, 2130968756, 2130968758, 2130968759, 2130968760, 2130968761, 2130968762, 2130968931, 2130968932, 2130968934, 2130968935, 2130968937};
            styleableG = new int[]{2130968764, 2130968765, 2130968766, 2130968767, 2130968768, 2130968769, 2130968770, 2130968771, 2130968772, 2130968773, 2130968774};
            styleableH = new int[]{16843016, 2130968778, 2130968779, 2130968780};
            styleableI = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968784, 2130968785, 2130968789, 2130968790, 2130968793, 2130968794, 2130968795, 2130968797, 2130968798, 2130968799, 2130968800, 2130968801, 2130968802, 2130968803, 2130968808, 2130968809, 2130968810, 2130968812, 2130968834, 2130968835, 2130968836, 2130968837, 2130968838, 2130968839, 2130968840, 2130969056, 2130969184, 2130969201, 2130969205, 2130969712, 2130969753, 2130969761, 2130969774, 2130970033, 2130970048};
            styleableJ = new int[]{2130968783, 2130968804, 2130968805, 2130968806, 2130969746, 2130969798, 2130969799};
            styleableK = new int[]{2130969221, 2130969225, 2130969226};
            styleableL = new int[]{2130969831, 2130969833, 2130969837, 2130969838, 2130969839, 2130969840, 2130969841, 2130969842, 2130969865, 2130969886, 2130969890, 2130969891, 2130969892, 2130969893, 2130969894, 2130969895, 2130969896, 2130969899};
            styleableM = new int[]{2130969831, 2130969833, 2130969837, 2130969838, 2130969839, 2130969840, 2130969841, 2130969842, 2130969852, 2130969865, 2130969886, 2130969890, 2130969891, 2130969892, 2130969894, 2130969895, 2130969896, 2130969897, 2130969898, 2130969899, 2130969900, 2130969901};
            styleableN = new int[]{2130968830, 2130968833};
            styleableO = new int[]{2130968831, 2130969453, 2130969747};
            styleableP = new int[]{2130968845, 2130968846, 2130968847, 2130968938, 2130969072, 2130969073, 2130969074, 2130969075, 2130969076, 2130969077, 2130969078, 2130969079, 2130969087, 2130969163, 2130969479, 2130969720, 2130969722, 2130969924, 2130970082, 2130970084, 2130970085, 2130970092, 2130970095, 2130970098};
            styleableQ = new int[]{2130969293, 2130969294};
            styleableR = new int[]{16843173, 16843551, 16844359, 2130968631, 2130969277};
            styleableS = new int[]{16843015, 2130968743, 2130968752, 2130968753};
            styleableT = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968640, 2130968643, 2130968699, 2130968700, 2130968701, 2130968776, 2130968920, 2130968921, 2130969017, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969172, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969329, 2130969330, 2130969331, 2130969332, 2130969333, 2130969334, 2130969335, 2130969336, 2130969337, 2130969338, 2130969339, 2130969340, 2130969342, 2130969343, 2130969347, 2130969348, 2130969349, 2130969350, 2130969351, 2130969352, 2130969353, 2130969356, 2130969369, 2130969542, 2130969543, 2130969617, 2130969624, 2130969645, 2130969684, 2130969685, 2130969686, 2130970123, 2130970125, 2130970127, 2130970168};
            styleableU = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968699, 2130968700, 2130968701, 2130968776, 2130968815, 2130968816, 2130968817, 2130968818, 2130968819, 2130968917, 2130968920, 2130968921, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969172, 2130969286, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969329, 2130969330, 2130969331, 2130969332, 2130969333, 2130969334, 2130969335, 2130969336, 2130969337, 2130969338, 2130969339, 2130969340, 2130969342, 2130969343, 2130969347, 2130969348, 2130969349, 2130969350, 2130969351, 2130969352, 2130969353, 2130969356, 2130969361, 2130969369};
            styleableV = new int[]{2130969696, 2130969697, 2130969698, 2130969699};
            styleableW = new int[]{2130968923, 2130969630};
            styleableX = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968640, 2130968643, 2130968699, 2130968700, 2130968701, 2130968776, 2130968920, 2130969017, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969172, 2130969295, 2130969296, 2130969297, 2130969301, 2130969305, 2130969306, 2130969307, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969324, 2130969329, 2130969330, 2130969333, 2130969334, 2130969335, 2130969336, 2130969337, 2130969338, 2130969339, 2130969340, 2130969342, 2130969343, 2130969347, 2130969348, 2130969349, 2130969350, 2130969351, 2130969352, 2130969353, 2130969356, 2130969369, 2130969542, 2130969543, 2130969544, 2130969617, 2130969624, 2130969645, 2130969684, 2130969685, 2130969686, 2130970123, 2130970125, 2130970127, 2130970168};
            styleableY = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968640, 2130968643, 2130968699, 2130968700, 2130968701, 2130968776, 2130968916, 2130968920, 2130968921, 2130968995, 2130969017, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969172, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969329, 2130969330, 2130969331, 2130969332, 2130969333, 2130969334, 2130969335, 2130969337, 2130969338, 2130969339, 2130969340, 2130969342, 2130969343, 2130969347, 2130969348, 2130969349, 2130969350, 2130969351, 2130969352, 2130969353, 2130969356, 2130969369, 2130969542, 2130969543, 2130969617, 2130969624, 2130969645, 2130969686, 2130970125, 2130970127};
            styleableZ = new int[]{2130969276, 2130969922};
            styleablea0 = new int[]{16842931, 2130969290, 2130969291, 2130969292, 2130969341, 2130969354, 2130969355};
            styleableb0 = new int[]{2130968956, 2130969045};
            styleablec0 = new int[]{2130968944, 2130969371, 2130969373, 2130969710, 2130969711};
            styleabled0 = new int[]{2130968653, 2130968968, 2130968969, 2130968970, 2130968971, 2130968972, 2130968973, 2130968975, 2130968976, 2130968977, 2130969488};
            styleablee0 = new int[]{2130968620, 2130968621, 2130968697, 2130968698, 2130968737, 2130969631, 2130969632, 2130969723, 2130969724, 2130969725, 2130969726, 2130969727, 2130970110, 2130970150};
            styleablef0 = new int[]{2130968650, 2130968651, 2130968696, 2130968853, 2130969022, 2130969167, 2130969816, 2130970054};
            styleableg0 = new int[]{2130969039};
            styleableh0 = new int[]{2130968844, 2130969039, 2130969080, 2130969081, 2130969184, 2130969774, 2130969788};
            styleablei0 = new int[]{2130968702, 2130968703};
            styleablej0 = new int[]{2130969012, 2130969013, 2130969027, 2130969380, 2130969381, 2130969979, 2130969980, 2130969981};
            styleablek0 = new int[]{2130969695};
            styleablel0 = new int[]{2130968627, 2130968628, 2130969003, 2130969004, 2130969005, 2130969114, 2130969115, 2130969272, 2130969478, 2130969769, 2130969770, 2130969771};
            styleablem0 = new int[]{2130969289, 2130969344, 2130969345, 2130969346, 2130969357, 2130969358, 2130969359, 2130969360, 2130969362, 2130969368};
            styleablen0 = new int[]{16842766, 2130968676, 2130968677, 2130968717, 2130969039, 2130969056, 2130969095, 2130969096, 2130969184, 2130969199, 2130969477, 2130969660, 2130969712, 2130969753, 2130969761, 2130969774, 2130970153};
            styleableo0 = new int[]{2130968702};
            styleablep0 = new int[]{16842927, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969263, 2130969379, 2130969382, 2130969780};
            styleableq0 = new int[]{2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159};
            styleabler0 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969150, 2130969160, 2130969161, 2130969162, 2130970132};
            styleables0 = new int[]{16843017, 16843264, 2130969165};
            styleablet0 = new int[]{16842755, 16842960, 16842961};
            styleableu0 = new int[]{16842755, 16842961};
            styleablev0 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
            styleablew0 = new int[]{16843173, 16844052};
            styleablex0 = new int[]{2130968633, 2130968714, 2130968736, 2130968939, 2130968963, 2130969213, 2130969214, 2130969215, 2130969216, 2130969597, 2130969714, 2130969715, 2130969717, 2130970170};
            styleabley0 = new int[]{2130969578, 2130969579, 2130969580, 2130969581};
            styleablez0 = new int[]{2130969422, 2130969423, 2130969424, 2130969600, 2130969602, 2130969603, 2130969605, 2130969607};
            styleableA0 = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968967, 2130969166, 2130969542, 2130969544, 2130970123, 2130970125, 2130970127};
            styleableB0 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968967, 2130969166, 2130969542, 2130969544, 2130970125, 2130970127, 2130970172, 2130970173, 2130970174, 2130970175, 2130970176};
            styleableC0 = new int[0];
            styleableD0 = new int[0];
            styleableE0 = new int[0];
            styleableF0 = new int[]{2130968967, 2130969017, 2130969166, 2130969274, 2130969544, 2130969617, 2130969619, 2130969620, 2130969621, 2130969622, 2130969800, 2130970125};
            styleableG0 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968967, 2130969166, 2130969542, 2130969544, 2130970125, 2130970127, 2130970171, 2130970172, 2130970173, 2130970174, 2130970175};
            styleableH0 = new int[]{2130969166, 2130969544, 2130969545, 2130969546, 2130969589, 2130969591, 2130969592, 2130970129, 2130970130, 2130970131, 2130970164, 2130970165, 2130970166};
            styleableI0 = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968699, 2130968700, 2130968701, 2130968776, 2130968920, 2130968921, 2130969172, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969300, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969308, 2130969309, 2130969310, 2130969311, 2130969312, 2130969313, 2130969314, 2130969315, 2130969316, 2130969317, 2130969318, 2130969319, 2130969320, 2130969321, 2130969322, 2130969323, 2130969324, 2130969325, 2130969326, 2130969327, 2130969328, 2130969330, 2130969331, 2130969332, 2130969333, 2130969334, 2130969335, 2130969336, 2130969337, 2130969338, 2130969339, 2130969340, 2130969342, 2130969343, 2130969347, 2130969348, 2130969349, 2130969350, 2130969351, 2130969352, 2130969353, 2130969356, 2130969369, 2130969476, 2130969482, 2130969490, 2130969494};
            styleableJ0 = new int[]{2130968620, 2130968621, 2130968697, 2130968698, 2130968737, 2130968941, 2130969631, 2130969632, 2130969706, 2130969723, 2130969724, 2130969725, 2130969726, 2130969727, 2130969779, 2130969781, 2130969782, 2130969783, 2130969784, 2130969786, 2130970076, 2130970110, 2130970150};
            styleableK0 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130969001, 2130969009, 2130969484, 2130969772};
            styleableL0 = new int[]{16842931, 16842996, 16842997, 16843137};
            styleableM0 = new int[]{2130969218, 2130969222};
            styleableN0 = new int[]{16843436, 16843437};
            styleableO0 = new int[]{2130969404, 2130969405, 2130969406, 2130969407, 2130969408, 2130969409, 2130969410, 2130969411, 2130969412, 2130969413, 2130969414, 2130969415, 2130969416, 2130969417, 2130969418, 2130969419, 2130969420};
            styleableP0 = new int[]{2130968669, 2130968670, 2130968671, 2130968672, 2130968676};
            styleableQ0 = new int[]{2130969425, 2130969426, 2130969427, 2130969428, 2130969429, 2130969430};
            styleableR0 = new int[]{16843296, 16843916, 2130969031, 2130969793, 2130969794, 2130969795, 2130969796};
            styleableS0 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968676, 2130968677, 2130968950, 2130969039, 2130969200, 2130969202, 2130969203, 2130969204, 2130969206, 2130969207, 2130969712, 2130969753, 2130969761, 2130969925, 2130969926, 2130970097};
            styleableT0 = new int[]{16842766, 2130968782, 2130969746, 2130969799};
            styleableU0 = new int[]{16843277, 2130968676, 2130968980, 2130968981, 2130968982, 2130968983, 2130969577, 2130969691, 2130970199, 2130970200, 2130970201};
            styleableV0 = new int[]{16843191, 16843192, 16843193, 16843194, 2130969244, 2130969256, 2130969257, 2130969264, 2130969265, 2130969270};
            styleableW0 = new int[]{16843237, 2130968757, 2130968784, 2130968786, 2130968787, 2130968788, 2130968789, 2130969712, 2130969753, 2130969761, 2130969916, 2130969925, 2130969926};
            styleableX0 = new int[]{16843015, 2130968743, 2130968745, 2130968747, 2130968748, 2130968752, 2130968775, 2130968791, 2130969058, 2130969065, 2130970155};
            styleableY0 = new int[]{2130969917, 2130969918};
            styleableZ0 = new int[]{2130969002, 2130969007, 2130969008, 2130969010, 2130969283};
            styleablea1 = new int[]{2130968752, 2130970155};
            styleableb1 = new int[]{2130969753, 2130969761};
            styleablec1 = new int[]{2130970057, 2130970058, 2130970059, 2130970060, 2130970116, 2130970117, 2130970118};
            styleabled1 = new int[]{16843958, 16844159, 2130969378};
            styleablee1 = new int[]{16842804, 16844159, 2130969378};
            styleablef1 = new int[]{2130968676, 2130968832, 2130969275};
            styleableg1 = new int[]{2130969400, 2130969402, 2130969571, 2130969934, 2130970083};
            styleableh1 = new int[]{2130969476};
            styleablei1 = new int[]{2130969476};
            styleablej1 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
            styleablek1 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968593, 2130968613, 2130968615, 2130968632, 2130968924, 2130969206, 2130969207, 2130969585, 2130969767, 2130970105};
            styleablel1 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969659, 2130969927};
            styleablem1 = new int[]{2130969495, 2130969496, 2130969497, 2130969498, 2130969499, 2130969500};
            styleablen1 = new int[]{2130968640, 2130968643, 2130969017, 2130969541, 2130969543, 2130969617, 2130969684, 2130969685, 2130969686, 2130970125};
            styleableo1 = new int[]{2130969531, 2130969532, 2130969533, 2130969534, 2130969535, 2130969536, 2130969537, 2130969538};
            styleablep1 = new int[]{2130969590, 2130969593};
            styleableq1 = new int[]{16842901, 16842902, 16842903, 16842904, 16842927, 16843087, 16843108, 16843692, 16844085, 2130968715, 2130968716, 2130969718, 2130970026, 2130970027, 2130970028, 2130970029, 2130970030, 2130970044, 2130970045, 2130970046, 2130970047, 2130970049, 2130970050, 2130970051, 2130970052};
            styleabler1 = new int[]{2130968647, 2130968964, 2130969286, 2130969502, 2130969542, 2130969775};
            styleables1 = new int[]{2130968985, 2130969287};
            styleablet1 = new int[]{2130969984, 2130969985, 2130969986};
            styleableu1 = new int[]{16842960, 2130968996, 2130969057, 2130969068, 2130969284, 2130969646, 2130969647, 2130969648, 2130969649, 2130969650, 2130969708};
            styleablev1 = new int[]{16842755, 16843245, 2130968649, 2130969582};
            styleablew1 = new int[]{16844014, 2130968579, 2130969489, 2130970152};
            styleablex1 = new int[]{2130969905};
            styleabley1 = new int[]{2130969568};
            styleablez1 = new int[]{2130969170};
            styleableA1 = new int[]{16843093, 16843097, 16843173, 2130969421, 2130969753};
            styleableB1 = new int[]{2130968616, 2130968676, 2130969039, 2130969242, 2130969243, 2130969248, 2130969249, 2130969253, 2130969254, 2130969255, 2130969267, 2130969268, 2130969269, 2130969270, 2130969280, 2130969485};
            styleableC1 = new int[]{2130969176, 2130969251, 2130969487, 2130969600, 2130969605, 2130969607, 2130969753, 2130969761};
            styleableD1 = new int[]{16842931, 16842964, 16842973, 16843039, 2130968720, 2130969007, 2130969008, 2130969029, 2130969039, 2130969176, 2130969243, 2130969245, 2130969247, 2130969248, 2130969249, 2130969250, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969266, 2130969268, 2130969270, 2130969271, 2130969485, 2130969753, 2130969761, 2130969928, 2130969929, 2130969930, 2130969931, 2130970106};
            styleableE1 = new int[]{16842753, 16842960, 2130969716};
            styleableF1 = new int[]{2130968826, 2130969982};
            styleableG1 = new int[]{2130968655, 2130969014, 2130969015, 2130969016, 2130969377, 2130969472, 2130969481, 2130969547, 2130969575, 2130969595, 2130969713, 2130969824, 2130969825, 2130969826, 2130969827, 2130969828, 2130970107, 2130970108, 2130970109};
            styleableH1 = new int[]{2130968666, 2130969587, 2130969588, 2130969598, 2130969751, 2130969752};
            styleableI1 = new int[]{2130969829};
            styleableJ1 = new int[]{2130968620, 2130968621, 2130968645, 2130968697, 2130968698, 2130968737, 2130968941, 2130969631, 2130969632, 2130969706, 2130969723, 2130969724, 2130969725, 2130969726, 2130969727, 2130969779, 2130969781, 2130969782, 2130969783, 2130969784, 2130969785, 2130969786, 2130969787, 2130970076, 2130970110, 2130970150};
            styleableK1 = new int[]{2130968620, 2130968621, 2130968645, 2130968652, 2130968664, 2130968697, 2130968698, 2130968737, 2130968941, 2130968990, 2130969188, 2130969189, 2130969273, 2130969631, 2130969632, 2130969633, 2130969706, 2130969707, 2130969723, 2130969724, 2130969725, 2130969726, 2130969727, 2130969778, 2130969784, 2130969785, 2130969786, 2130969787, 2130969789, 2130969942, 2130970076, 2130970110, 2130970150, 2130970156, 2130970157};
            styleableL1 = new int[]{16843126, 16843465, 2130969596};
            styleableM1 = new int[]{2130969913};
            styleableN1 = new int[]{2130969217, 2130969719};
            styleableO1 = new int[]{16842972, 16843551, 2130969329, 2130969542, 2130970168};
            styleableP1 = new int[]{2130969664, 2130969665, 2130969666, 2130969667, 2130969668, 2130969669, 2130969670, 2130969671, 2130969672, 2130969673, 2130969674, 2130969675, 2130969676, 2130969677, 2130969678, 2130969679, 2130969680, 2130969681, 2130969682, 2130969683};
            styleableQ1 = new int[]{2130969453};
            styleableR1 = new int[]{2130969492, 2130970158};
            styleableS1 = new int[]{2130969599, 2130969606};
            styleableT1 = new int[]{16842948, 16842987, 16842993, 2130969097, 2130969098, 2130969099, 2130969100, 2130969101, 2130969288, 2130969709, 2130969815, 2130969902};
            styleableU1 = new int[]{2130969229};
            styleableV1 = new int[]{2130968709};
            styleableW1 = new int[]{16842804, 16843087, 16843088, 2130968676, 2130968986, 2130968988, 2130969039, 2130969164, 2130969185, 2130969571, 2130969925, 2130969926, 2130970079};
            styleableX1 = new int[]{16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968641, 2130968642, 2130968657, 2130968665, 2130968676, 2130968834, 2130968914, 2130968987, 2130969169, 2130969176, 2130969185, 2130969208, 2130969285, 2130969687, 2130969688, 2130969728, 2130969729, 2130969730, 2130969932, 2130969941, 2130970154, 2130970169};
            styleableY1 = new int[]{2130969801, 2130969802, 2130969803, 2130969804, 2130969805, 2130969806, 2130969807, 2130969808, 2130969809, 2130969810};
            styleableZ1 = new int[]{2130969224, 2130969643, 2130969644};
            styleablea2 = new int[]{2130968945, 2130968946, 2130968947, 2130968948, 2130968949, 2130968951, 2130968952, 2130968953, 2130968954, 2130968955};
            styleableb2 = new int[]{2130968931, 2130968932, 2130968933, 2130968934, 2130968935, 2130968936, 2130968937, 2130969753, 2130969761, 2130969925, 2130969926};
            styleablec2 = new int[]{16843039, 16843040, 16843840, 2130968676, 2130968704, 2130968943, 2130969753, 2130969761};
            styleabled2 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130969174, 2130969175, 2130969278, 2130969279, 2130969493, 2130970055, 2130970056, 2130970061, 2130970062, 2130970063, 2130970067, 2130970068, 2130970069, 2130970073, 2130970074, 2130970075, 2130970112, 2130970113, 2130970114, 2130970119};
            styleablee2 = new int[]{16842986, 16842987, 2130969831, 2130969834, 2130969835, 2130969836, 2130969843, 2130969844, 2130969845, 2130969847, 2130969848, 2130969849, 2130969850, 2130969853, 2130969854, 2130969855, 2130969856, 2130969857, 2130969858, 2130969860, 2130969861, 2130969862, 2130969863, 2130969866, 2130969867, 2130969873, 2130969874, 2130969875, 2130969876, 2130969877, 2130969878, 2130969879, 2130969880, 2130969881, 2130969882, 2130969886, 2130969887};
            styleablef2 = new int[]{2130969366, 2130969367};
            styleableg2 = new int[]{2130969812, 2130969813, 2130969814};
            styleableh2 = new int[]{16843039, 2130968614, 2130968644, 2130968673, 2130968676, 2130968677, 2130969039, 2130969473, 2130969753, 2130969761};
            styleablei2 = new int[]{2130969749, 2130969750};
            styleablej2 = new int[]{16842930, 16843126, 16843131, 16843362, 2130969653};
            styleablek2 = new int[]{16842960, 2130968922};
            styleablel2 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
            styleablem2 = new int[]{16843161};
            styleablen2 = new int[]{2130968989};
            styleableo2 = new int[]{2130970133};
            styleablep2 = new int[]{2130969943};
            styleableq2 = new int[]{16843044, 16843045, 16843074, 2130969776, 2130969823, 2130969945, 2130969947, 2130969949, 2130970064, 2130970065, 2130970066, 2130970111, 2130970121, 2130970122};
            styleabler2 = new int[]{2130970155};
            styleables2 = new int[]{16842754, 16842994, 16843087};
            styleablet2 = new int[]{2130969950, 2130969951, 2130969952, 2130969953, 2130969954, 2130969955, 2130969956, 2130969957, 2130969958, 2130969959, 2130969960, 2130969961, 2130969962, 2130969963, 2130969964, 2130969965, 2130969966, 2130969967, 2130969968, 2130969969, 2130969970, 2130969971, 2130969973, 2130969974, 2130969976, 2130969977, 2130969978};
            styleableu2 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969151, 2130969161, 2130969988, 2130970043};
            styleablev2 = new int[]{16842901, 16842902, 16842903, 16843087, 16843105, 16843106, 16843107, 16843108, 16843692, 2130968715, 2130968716, 2130970034, 2130970044, 2130970045};
            styleablew2 = new int[]{2130970038};
            styleablex2 = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968725, 2130968726, 2130968727, 2130968728, 2130968729, 2130968730, 2130968731, 2130968732, 2130968733, 2130968734, 2130968735, 2130968957, 2130968958, 2130968959, 2130968960, 2130968961, 2130968962, 2130968965, 2130968966, 2130969046, 2130969047, 2130969048, 2130969049, 2130969050, 2130969051, 2130969052, 2130969053, 2130969059, 2130969060, 2130969061, 2130969062, 2130969063, 2130969064, 2130969066, 2130969067, 2130969071, 2130969179, 2130969180, 2130969181, 2130969182, 2130969191, 2130969192, 2130969193, 2130969194, 2130969612, 2130969613, 2130969614, 2130969615, 2130969616, 2130969627, 2130969628, 2130969629, 2130969656, 2130969657, 2130969658, 2130969753, 2130969761, 2130969906, 2130969907, 2130969908, 2130969909, 2130969910, 2130969911, 2130969912, 2130969938, 2130969939, 2130969940};
            styleabley2 = new int[]{2130969190, 2130969372, 2130969798, 2130970198};
            styleablez2 = new int[]{16842804, 2130969054, 2130969055};
            styleableA2 = new int[]{16842927, 16843072, 2130968744, 2130968842, 2130968843, 2130968925, 2130968926, 2130968927, 2130968928, 2130968929, 2130968930, 2130969399, 2130969401, 2130969474, 2130969485, 2130969569, 2130969570, 2130969653, 2130969933, 2130969935, 2130969936, 2130970082, 2130970086, 2130970087, 2130970088, 2130970089, 2130970090, 2130970091, 2130970093, 2130970094};
            styleableB2 = new int[]{16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968676};
            styleableC2 = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130970123};
            styleableD2 = new int[]{16842960, 2130968663, 2130968918, 2130968919, 2130969034, 2130969287, 2130969539, 2130969617, 2130969903, 2130970124, 2130970126};
            styleableE2 = new int[]{2130969846, 2130969859, 2130969864, 2130969868, 2130969869, 2130969870, 2130969871, 2130969872, 2130969883, 2130969884, 2130969888, 2130969889};
            styleableF2 = new int[]{2130968922, 2130969701, 2130969702, 2130969703, 2130969704};
            styleableG2 = new int[]{2130968629, 2130969209, 2130969944, 2130969946};
            styleableH2 = new int[]{16842752, 16842970, 2130969601, 2130969604, 2130970053};
            styleableI2 = new int[]{16842964, 2130968676, 2130968677};
            styleableJ2 = new int[]{16842948};
            styleableK2 = new int[]{16842960, 16842994, 16842995};
            styleableL2 = new int[]{16842960, 2130968577, 2130968578, 2130968825, 2130969034, 2130969210, 2130969211, 2130969539, 2130969544, 2130969594, 2130969617, 2130969748, 2130970124, 2130970151, 2130970163};
            styleableM2 = new int[]{2130969790};
            styleableN2 = new int[]{2130968917};
            styleableO2 = new int[]{2130969557, 2130969558, 2130969559, 2130969560, 2130969561, 2130969562, 2130969563, 2130969564, 2130969565, 2130969566, 2130969567};
            styleableP2 = new int[]{2130970181, 2130970182, 2130970183, 2130970184, 2130970185, 2130970186, 2130970187};
            styleableQ2 = new int[]{2130970134, 2130970135, 2130970136};
            styleableR2 = new int[]{2130970137, 2130970138, 2130970139, 2130970140, 2130970141, 2130970142, 2130970143, 2130970144, 2130970145, 2130970146, 2130970147, 2130970148, 2130970149};
        }
    }

    public static final class xml {
    }
}
