package com.obvalia.utils.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.meituan.android.walle.WalleChannelReader;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.Util;

public class AppHelper {
    private static volatile AppHelper instance;
    private Context appContext;
    private String channel;

    private int source = -1;
    private int appType;
    private int subType;

    private AppHelper(Context cxt) {
        // Stores the application context so the singleton does not hold on to an activity.
        this.appContext = cxt.getApplicationContext();
    }

    public static AppHelper getInstance(Context context) {
        if (AppHelper.instance == null) {
            // Locks on an interned string literal, so any other code synchronizing on the same
            // literal shares this lock.
            synchronized ("AppHelper-INSTANCE") {
                if (AppHelper.instance == null) {
                    AppHelper.instance = new AppHelper(context);
                }
            }
        }
        return AppHelper.instance;
    }

    /**
     * The start of this app's own preference keys (the auto-click tracker's statistics switch,
     * the crash monitor's crash times): the product's name, or "" before the helper is made.
     */
    public static String getKeyPrefix() {
        return instance == null ? "" : instance.getProductName();
    }

    public String getAppVersion() {
        // Despite the method name, this returns the device id.
        return AndroidPlatformUtil.getDeviceId(appContext);
    }

    /**
     * Maps the internal app type to a product type. Most types change number, for example 4
     * becomes 2 and 3 becomes 0; 5, 18 and 19 stay the same; unmatched types are returned as is.
     */
    public int getProductType() {
        if (appType == 4) {
            return 2;
        } else if (appType == 5) {
            return 5;
        } else if (isCustomer()) {
            return 6;
        } else if (isServicer()) {
            return 7;
        } else if (appType == 9) {
            return 8;
        } else if (isReadingOverseas()) {
            return 9;
        } else if (appType == 12) {
            return 11;
        } else if (appType == 14) {
            return 13;
        } else if (appType == 15) {
            return 14;
        } else if (appType == 18) {
            return 18;
        } else if (appType == 19) {
            return 19;
        } else if (isPhonicsOversea()) {
            return 20;
        } else if (isSingaporeMath()) {
            return 21;
        } else if (appType == 28) {
            return 29;
        } else if (appType == 34) {
            return 33;
        } else if (appType == 36) {
            return 35;
        } else if (appType == 37) {
            return 36;
        } else if (appType == 35) {
            return 34;
        } else if (appType == 3) {
            return 0;
        }

        return appType;
    }

    /**
     * Checks run in order, and any type that matches none of them is named "reading".
     */
    public String getProductName() {
        if (isCustomer()) {
            return "customer";
        } else if (isJunior()) {
            return "junior";
        } else if (isServicer()) {
            return "servicer";
        } else if (isPhonics()) {
            return "phonics";
        } else if (isSpelling()) {
            return "spelling";
        } else if (isReadingOverseas()) {
            return "reading_overseas";
        } else if (isRendavelClass()) {
            return "rendavel_class";
        } else if (isPhonicsOversea()) {
            return "phonics_oversea";
        } else if (isSingaporeMath()) {
            return "singapore_math";
        } else if (isSinology()) {
            return "sinology";
        }else if (isRendavelTutor()) {
            return "Rendavel tutor";
        }else if (isRendavelJunior()) {
            return "Rendavel junior";
        }else if (isRendavelAdvance()) {
            return "Rendavel advance";
        }else if (isAdvancedClass()) {
            return "Advanced Class";
        }


        return "reading";
    }

    public int getSource() {
        return source;
    }

    public int getAppType() {
        return appType;
    }

    public int getAppTypeValue() {
        return getAppType();
    }


    public int getSubType() {
        return subType;
    }

    /** Whether this app instance is a company's build (written: the settings page asks; no build here is). */
    public boolean isCompanyInstance() {
        return false;
    }

    /** Whether this is the app's restricted version (written: the teacher page asks, to hide its ratings on Google Play; no build here is). */
    public boolean isRestrictedVersion() {
        return false;
    }

    /** Whether the instance flag is on (written: the settings page asks; nothing sets it). */
    public boolean isFlagEnabled() {
        return false;
    }

    /**
     * Whether the coupon landing page opens the web code-key page rather than the app's own coupon
     * screen (written: pay's MyCouponPlusFragment asks; no line says which instance uses the web page,
     * so the app's own screen, which this app holds, is used).
     */
    public boolean useWebCodeKeyPage() {
        return false;
    }

    /** Whether this app instance is in a store's review (written: pay's RechargeFragment asks; no build here is). */
    public boolean isInReview() {
        return false;
    }

    public boolean isCustomer() {
        return appType == 1;
    }

    /**
     * Whether the teacher's schedule screen shows its right button (OtherScheduleTableFragment asks, for
     * a single class; the booking requests are the customer's).
     */
    public boolean isRightButtonEnabled() {
        return isCustomer();
    }


    public boolean isRendavelClass() {
        return appType == 3;
    }

    public boolean isRendavelJunior(){
        return appType == 35;
    }

    public boolean isEnglishPlus(){
        return appType == 18;
    }

    public boolean isJunior() {
        return appType == 12;
    }

    public boolean isPhonics() {
        return appType == 5;
    }

    public boolean  isPhonicsOversea() {
        return appType == 22;
    }

    public boolean isRendavelAdvance(){
        return appType == 36;
    }


    public boolean  isReadingOverseas() {
        return appType == 10;
    }

    public boolean  isServicer() {
        return appType == 2;
    }

    public boolean  isSingaporeMath() {
        return appType == 23;
    }

    public boolean isRendavelTutor() {
        return appType == 37;
    }

    public boolean isSinology() {
        return appType == 28;
    }

    public boolean  isSpelling() {
        return appType == 9;
    }

    public boolean isAdvancedClass() {
        return appType == 34;
    }

    /**
     * The kid app: its splash path is the talkkid one.
     */
    public boolean isTalkKid() {
        return isJunior();
    }

    /**
     * The parents' app of the kid lessons: the customer app.
     */
    public boolean isKidParent() {
        return isCustomer();
    }

    /**
     * The kid app takes its splash ads from the kid API (the new splash); the others from the
     * splash image paths.
     */
    public boolean useNewSplash() {
        return isJunior();
    }

    /**
     * Resolved once and cached. The Walle channel is tried first, then the UMENG_CHANNEL manifest
     * meta-data, and "none" is used if both are empty.
     */
    public String getChannel() {
        if (null != channel) {
            return channel;
        }
        try {
            channel = WalleChannelReader.getChannel(appContext);
        } catch (Exception e) {
            LogEx.error(e.toString());
        }
        if (TextUtils.isEmpty(channel)) {
            try {
                ApplicationInfo appInfo = appContext.getPackageManager()
                        .getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
                // If there is no meta-data bundle, this throws; the exception is caught and the
                // value stays empty.
                channel = appInfo.metaData.getString("UMENG_CHANNEL");
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (TextUtils.isEmpty(channel)) {
                channel = "none";
            }

        }
        LogEx.info("mPackageChannel: " + channel);


        return channel;
    }

    public void setSource(int source) {
        this.source = source;
    }

    /**
     * Until this is called appType is 0, so every is* check returns false.
     */
    public void setTypes(int appType, int subType) {
        this.appType = appType;
        this.subType = subType;
    }

    /**
     * Called by the Application with its app id and sub-app id before anything reads the types.
     */
    public void setAppInfo(int appId, int subAppId) {
        setTypes(appId, subAppId);
    }

    /**
     * Sets the app id alone, keeping the sub-app id already set.
     */
    public void initAppHelper(int appId) {
        setTypes(appId, subType);
    }

    public int getAppId() {
        return appType;
    }

    public String getAppName() {
        return getProductName();
    }

    /**
     * The product type that the server knows the app by (its "atype").
     */
    public int getAppLevel() {
        return getProductType();
    }

    /**
     * The app's source number beside its atype (appLevel): the app type, as the log's app config
     * gets its appSrc (BaseApp, BaseApplication).
     */
    public int getAppSrc() {
        return getAppType();
    }

    public String getAppLabel() {
        return getProductName();
    }

    public String getVersionName() {
        return Util.getVersionName(appContext);
    }

    public String getDeviceId() {
        return AndroidPlatformUtil.getDeviceId(appContext);
    }

    /**
     * The app's shared "common" preferences file.
     */
    public SharedPreferences getSharedPreferences() {
        return appContext.getSharedPreferences("common", Context.MODE_PRIVATE);
    }

    public boolean isJuniorApp() {
        return isJunior();
    }

    /**
     * The teachers' app is the servicer app.
     */
    public boolean isTeacherApp() {
        return isServicer();
    }

    /**
     * The parents' app is the customer app.
     */
    public boolean isParentApp() {
        return isCustomer();
    }

    /**
     * The Chinese-lessons app is the sinology app.
     */
    public boolean isChineseApp() {
        return isSinology();
    }

    /**
     * The campaign app is the English-plus app.
     */
    public boolean isCampaignApp() {
        return isEnglishPlus();
    }

    /**
     * The reading app is the overseas reading app.
     */
    public boolean isReadingApp() {
        return isReadingOverseas();
    }

    /**
     * Unit exams (the kid course's general exams) belong to the kid app.
     */
    public boolean isUnitExamSupported() {
        return isJunior();
    }

    /**
     * A secondary app is one built under a sub-app id of its main app.
     */
    public boolean isSecondaryApp() {
        return subType != 0;
    }

    /**
     * The alternate junior app is the Rendavel junior app.
     */
    public boolean isAlternateApp() {
        return isRendavelJunior();
    }

    /**
     * The domestic build is the servicer (teachers') one: it is not one of the regular family
     * apps.
     */
    public boolean isDomestic() {
        return isServicer();
    }

    /**
     * A debuggable build runs against the test environment.
     */
    public boolean isTestEnvironment() {
        return (appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * The kids' app is the junior app.
     */
    public boolean isKidApp() {
        return isJunior();
    }

    /**
     * The K12 app is the Rendavel class app.
     */
    public boolean isK12App() {
        return isRendavelClass();
    }

    /**
     * The international apps are the overseas reading and phonics apps.
     */
    public boolean isInternationalApp() {
        return isReadingOverseas() || isPhonicsOversea();
    }

    public boolean isMathApp() {
        return isSingaporeMath();
    }

    /**
     * The CS app is the Chinese (sinology) app, with its own advert position numbers.
     */
    public boolean isCS() {
        return isSinology();
    }

    /**
     * The parents' and teachers' apps show a single banner and no shortcut posters.
     */
    public boolean isSingleBannerApp() {
        return isCustomer() || isServicer();
    }

    /**
     * Whether floating posters may show over a page (written: the moments page asks it): the apps
     * that show shortcut posters, that is all but the single-banner ones.
     */
    public boolean isPosterAllowed() {
        return !isSingleBannerApp();
    }

    /**
     * Course type 1 is the students' apps' level, course type 2 the teachers' app's.
     */
    public boolean isCourseTypeOneApp() {
        return isStudentApp();
    }

    public boolean isCourseTypeTwoApp() {
        return isServicer();
    }

    /**
     * The students' apps: every app that is neither the teachers' nor the parents' one.
     */
    public boolean isStudentApp() {
        return appType != 0 && !isServicer() && !isCustomer();
    }

    /**
     * A kid signed in with an account of its own in the kids' app (written: the "my" tab's follow entry asks it).
     */
    public boolean isLoggedInAsKid() {
        return isKidApp() && !getCurrentAccount().isEmpty();
    }

    /**
     * Whether the official account is bound (written: the "my" tab's follow entry asks it); the app keeps no
     * record of the binding, so the entry opens the follow page.
     */
    public boolean isOfficialAccountBound() {
        return false;
    }

    /**
     * The training app is the Rendavel tutor app.
     */
    public boolean isTrainingApp() {
        return isRendavelTutor();
    }

    /**
     * The user id of the account in use ("" before an account is set).
     */
    public String getCurrentAccount() {
        com.obvalia.utils.BaseAccount account = com.obvalia.utils.AppInstanceHelper.getCurrentAccount();
        return account == null ? "" : account.getUserId();
    }

    /**
     * The junior teachers' app: the servicer build whose sub-app id is the junior app's id.
     */
    public boolean isJuniorServicerApp() {
        return isServicer() && subType == 12;
    }

    /**
     * The variant builds of an app are its sub-apps (BaseApp.isVariantApp): the first variant is
     * sub-app id 1, the second 2, and so on.
     */
    public boolean isFirstAppVariant() {
        return subType == 1;
    }

    public boolean isSecondAppVariant() {
        return subType == 2;
    }

    public boolean isThirdAppVariant() {
        return subType == 3;
    }

    public boolean isFourthAppVariant() {
        return subType == 4;
    }

    public boolean isFifthAppVariant() {
        return subType == 5;
    }

    public boolean isSixthAppVariant() {
        return subType == 6;
    }

    public boolean isSeventhAppVariant() {
        return subType == 7;
    }
}
