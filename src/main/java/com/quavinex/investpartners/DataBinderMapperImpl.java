/*
 * Maps Android layout resources to the data-binding classes that wrap their views. A static
 * SparseIntArray turns each R.layout id into an internal number from 1 to 127. getDataBinder
 * splits that number into blocks of 50 and passes it to one of three switch helpers, which check
 * the root view's tag string and build the matching BindingImpl. getLayoutId runs the mapping the
 * other way, from a tag string to an R.layout id, through a HashMap held in a nested class.
 * convertBrIdToString reads a one-entry table of binding property names, and collectDependencies
 * returns one extra mapper from the data binding library's base-adapters package.
 */
package com.quavinex.investpartners;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.quavinex.investpartners.databinding.ActivityCalculatorsBindingImpl;
import com.quavinex.investpartners.databinding.ActivityChequeUploadBindingImpl;
import com.quavinex.investpartners.databinding.ActivityChooseFactBseProfieBindingImpl;
import com.quavinex.investpartners.databinding.ActivityChooseFactMfuProfileBindingImpl;
import com.quavinex.investpartners.databinding.ActivityChooseFactNseProfieBindingImpl;
import com.quavinex.investpartners.databinding.ActivityChooseNfoBseProfileBindingImpl;
import com.quavinex.investpartners.databinding.ActivityChooseNfoMfuProfileBindingImpl;
import com.quavinex.investpartners.databinding.ActivityChooseNfoNseProfileBindingImpl;
import com.quavinex.investpartners.databinding.ActivityChooseOnBoardBseProfileBindingImpl;
import com.quavinex.investpartners.databinding.ActivityChooseOnBoardMfuProfileBindingImpl;
import com.quavinex.investpartners.databinding.ActivityChooseOnboardNseProfileBindingImpl;
import com.quavinex.investpartners.databinding.ActivityChooseTopSchemeBseProfileBindingImpl;
import com.quavinex.investpartners.databinding.ActivityChooseTopSchemeMfuProfileBindingImpl;
import com.quavinex.investpartners.databinding.ActivityChooseTopSchemeNseProfileBindingImpl;
import com.quavinex.investpartners.databinding.ActivityDocSubmitBindingImpl;
import com.quavinex.investpartners.databinding.ActivityEmailVerificationBindingImpl;
import com.quavinex.investpartners.databinding.ActivityFactSheetBindingImpl;
import com.quavinex.investpartners.databinding.ActivityIncompleteProfileBindingImpl;
import com.quavinex.investpartners.databinding.ActivityInitiateEmailverificationBindingImpl;
import com.quavinex.investpartners.databinding.ActivityInitiateOnBoardingBindingImpl;
import com.quavinex.investpartners.databinding.ActivityManageFundPickBindingImpl;
import com.quavinex.investpartners.databinding.ActivityMarketUpdateBindingImpl;
import com.quavinex.investpartners.databinding.ActivityMfuMandateFormBindingImpl;
import com.quavinex.investpartners.databinding.ActivityMobileVerificationBindingImpl;
import com.quavinex.investpartners.databinding.ActivityNfoBindingImpl;
import com.quavinex.investpartners.databinding.ActivityNfoMfuTransactionBindingImpl;
import com.quavinex.investpartners.databinding.ActivityNfoNseTransactionBindingImpl;
import com.quavinex.investpartners.databinding.ActivityNomineeAuthBseBindingImpl;
import com.quavinex.investpartners.databinding.ActivityOnBoardNewMfuTransactionBindingImpl;
import com.quavinex.investpartners.databinding.ActivityOnBoardNewNseTransactionBindingImpl;
import com.quavinex.investpartners.databinding.ActivityOnBoardingBindingImpl;
import com.quavinex.investpartners.databinding.ActivityOrderStatusBindingImpl;
import com.quavinex.investpartners.databinding.ActivityOrderStatusBseBindingImpl;
import com.quavinex.investpartners.databinding.ActivityPreChequeBindingImpl;
import com.quavinex.investpartners.databinding.ActivityPreSignatureBindingImpl;
import com.quavinex.investpartners.databinding.ActivityRegisterBindingImpl;
import com.quavinex.investpartners.databinding.ActivityRiskProfileBindingImpl;
import com.quavinex.investpartners.databinding.ActivityRiskProfileClientBindingImpl;
import com.quavinex.investpartners.databinding.ActivitySearchSchemeBindingImpl;
import com.quavinex.investpartners.databinding.ActivitySelectOnboardingUserBindingImpl;
import com.quavinex.investpartners.databinding.ActivityShareDeepLinkBindingImpl;
import com.quavinex.investpartners.databinding.ActivitySignatureBindingImpl;
import com.quavinex.investpartners.databinding.ActivitySingleIntroBindingImpl;
import com.quavinex.investpartners.databinding.ActivityTopSchemeBindingImpl;
import com.quavinex.investpartners.databinding.ActivityVideoKycBindingImpl;
import com.quavinex.investpartners.databinding.ActivityWatchListBindingImpl;
import com.quavinex.investpartners.databinding.BrokerBseOnboradingActivityBindingImpl;
import com.quavinex.investpartners.databinding.BrokerDocUploadActivityBindingImpl;
import com.quavinex.investpartners.databinding.BrokerNseOnboradingActivityBindingImpl;
import com.quavinex.investpartners.databinding.BseProfilesBrokerActivityBindingImpl;
import com.quavinex.investpartners.databinding.ContentBankDetailBindingImpl;
import com.quavinex.investpartners.databinding.ContentBseProfileToolBarBindingImpl;
import com.quavinex.investpartners.databinding.ContentCreateMandateBindingImpl;
import com.quavinex.investpartners.databinding.ContentFatcaHolder1BindingImpl;
import com.quavinex.investpartners.databinding.ContentFatcaHolder2BindingImpl;
import com.quavinex.investpartners.databinding.ContentFatcaHolder3BindingImpl;
import com.quavinex.investpartners.databinding.ContentLoadingForPaginationBindingImpl;
import com.quavinex.investpartners.databinding.ContentManageFundPicksBindingImpl;
import com.quavinex.investpartners.databinding.ContentMfuProfileToolBarBindingImpl;
import com.quavinex.investpartners.databinding.ContentMfuTransactionBindingImpl;
import com.quavinex.investpartners.databinding.ContentNoDataLayoutBindingImpl;
import com.quavinex.investpartners.databinding.ContentNoInvProfileBindingImpl;
import com.quavinex.investpartners.databinding.ContentNseProfileToolBarBindingImpl;
import com.quavinex.investpartners.databinding.ContentNseTransactionBindingImpl;
import com.quavinex.investpartners.databinding.ContentOnBoardMfuTransactionBindingImpl;
import com.quavinex.investpartners.databinding.ContentOnBoardNseTransactionBindingImpl;
import com.quavinex.investpartners.databinding.ContentOnBoardingBindingImpl;
import com.quavinex.investpartners.databinding.ContentOnboardingSteppersBindingImpl;
import com.quavinex.investpartners.databinding.ContentToolBarTransactionsBindingImpl;
import com.quavinex.investpartners.databinding.ContentTopSchemeBindingImpl;
import com.quavinex.investpartners.databinding.ContentTopSelectedFilterTopSchemeBindingImpl;
import com.quavinex.investpartners.databinding.DocSuccessActivityBindingImpl;
import com.quavinex.investpartners.databinding.FragNomineeClientMfuBindingImpl;
import com.quavinex.investpartners.databinding.FragStep1PankycBrokerBseBindingImpl;
import com.quavinex.investpartners.databinding.FragStep1PankycBrokerNseBindingImpl;
import com.quavinex.investpartners.databinding.FragStep2PersonalInfoBrokerBseBindingImpl;
import com.quavinex.investpartners.databinding.FragStep2PersonalInfoBrokerNseBindingImpl;
import com.quavinex.investpartners.databinding.FragStep3NomineeBrokerBseBindingImpl;
import com.quavinex.investpartners.databinding.FragStep3NomineeClientBrokerNseBindingImpl;
import com.quavinex.investpartners.databinding.FragStep4BankBrokerBseBindingImpl;
import com.quavinex.investpartners.databinding.FragStep4BankBrokerNseBindingImpl;
import com.quavinex.investpartners.databinding.FragStep5FactaBrokerBseBindingImpl;
import com.quavinex.investpartners.databinding.FragStep5FactaBrokerNseBindingImpl;
import com.quavinex.investpartners.databinding.FragmentBankDetailBindingImpl;
import com.quavinex.investpartners.databinding.FragmentChooseNfoBseProfileBindingImpl;
import com.quavinex.investpartners.databinding.FragmentChooseNfoNseProfileBindingImpl;
import com.quavinex.investpartners.databinding.FragmentDebugLaunchBindingImpl;
import com.quavinex.investpartners.databinding.FragmentFaqBindingImpl;
import com.quavinex.investpartners.databinding.FragmentFatcaBindingImpl;
import com.quavinex.investpartners.databinding.FragmentHelpHostBindingImpl;
import com.quavinex.investpartners.databinding.FragmentMoreBindingImpl;
import com.quavinex.investpartners.databinding.FragmentNfoSchemesBindingImpl;
import com.quavinex.investpartners.databinding.FragmentNomineeBindingImpl;
import com.quavinex.investpartners.databinding.FragmentPanKycBindingImpl;
import com.quavinex.investpartners.databinding.FragmentPersonalInfoBindingImpl;
import com.quavinex.investpartners.databinding.ItemFaqBindingImpl;
import com.quavinex.investpartners.databinding.ItemRiskAnswerBindingImpl;
import com.quavinex.investpartners.databinding.ItemRiskQuestionsBindingImpl;
import com.quavinex.investpartners.databinding.ItemRowCalendarReturnBindingImpl;
import com.quavinex.investpartners.databinding.ItemRowDashboardTopSchemeBindingImpl;
import com.quavinex.investpartners.databinding.ItemRowFatcaHoldersBindingImpl;
import com.quavinex.investpartners.databinding.ItemRowFundpicksBindingImpl;
import com.quavinex.investpartners.databinding.ItemRowIncompleteProfileBindingImpl;
import com.quavinex.investpartners.databinding.ItemRowNfoBindingImpl;
import com.quavinex.investpartners.databinding.ItemRowSearchSchemeBindingImpl;
import com.quavinex.investpartners.databinding.ItemRowTopHoldingBindingImpl;
import com.quavinex.investpartners.databinding.ItemRowTopSchemeNewBindingImpl;
import com.quavinex.investpartners.databinding.ItemRowTopSchemeReturnBindingImpl;
import com.quavinex.investpartners.databinding.LayoutFinancialToolBindingImpl;
import com.quavinex.investpartners.databinding.LayoutNomineeOneBindingImpl;
import com.quavinex.investpartners.databinding.LayoutNomineeThreeBindingImpl;
import com.quavinex.investpartners.databinding.LayoutNomineeTwoBindingImpl;
import com.quavinex.investpartners.databinding.LayoutTopSchemeFilterBindingImpl;
import com.quavinex.investpartners.databinding.MandateFormActivityBseBindingImpl;
import com.quavinex.investpartners.databinding.MandateFormActivityNseBindingImpl;
import com.quavinex.investpartners.databinding.MandateListActivityBindingImpl;
import com.quavinex.investpartners.databinding.MandateListAdapterBindingImpl;
import com.quavinex.investpartners.databinding.PopupAuthOrderBseBindingImpl;
import com.quavinex.investpartners.databinding.ProgressDialogViewBindingImpl;
import com.quavinex.investpartners.databinding.ShimmerFactsheetBindingImpl;
import com.quavinex.investpartners.databinding.ToolbarOnBoardingBindingImpl;
import com.quavinex.investpartners.databinding.UploadInsuranceActivityBindingImpl;
import com.quavinex.investpartners.databinding.UploadMandateBseActivityBindingImpl;
import com.quavinex.investpartners.databinding.UploadMandateNseActivityBindingImpl;
import com.quavinex.investpartners.databinding.ContentTaxBse1BindingImpl;
import com.quavinex.investpartners.databinding.ContentTaxBse2BindingImpl;
import com.quavinex.investpartners.databinding.ContentTaxBse3BindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance state. Every table it reads is static and is filled once, when its class is
 * initialised, so any number of instances share the same lookups. Adding a layout takes four
 * matching edits: a new constant, a put in the static block below, a case in the helper whose
 * block of 50 covers the constant, and a put in InnerLayoutIdLookup. If the case is missing,
 * getDataBinder returns null for that layout instead of a binding.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Internal ids start at 1 because SparseIntArray.get returns 0 for a key it does not hold, and
   * getDataBinder treats any value not above 0 as a layout this mapper does not know. Value 1
   * gives (1 - 1) / 50 = 0, so internalGetViewDataBinding0 owns it.
   */
  private static final int LAYOUT_ACTIVITYCALCULATORS = 1;

  /**
   * Value 2 also gives (2 - 1) / 50 = 0 and lands in internalGetViewDataBinding0. That helper's
   * case accepts only the exact tag string "layout/activity_cheque_upload_0" on the root view.
   */
  private static final int LAYOUT_ACTIVITYCHEQUEUPLOAD = 2;

  /**
   * The constant, the resource name, the tag string and the class name all spell this layout the
   * same way, with "profie". A rename must change all four together, or the tag check in the
   * helper stops matching and throws IllegalArgumentException.
   */
  private static final int LAYOUT_ACTIVITYCHOOSEFACTBSEPROFIE = 3;

  private static final int LAYOUT_ACTIVITYCHOOSEFACTMFUPROFILE = 4;

  private static final int LAYOUT_ACTIVITYCHOOSEFACTNSEPROFIE = 5;

  /**
   * Values 6 to 8 cover the bse, mfu and nse versions of one screen. Each has its own resource,
   * tag and binding class, so a view inflated from one version's layout cannot be bound through
   * another's case.
   */
  private static final int LAYOUT_ACTIVITYCHOOSENFOBSEPROFILE = 6;

  private static final int LAYOUT_ACTIVITYCHOOSENFOMFUPROFILE = 7;

  private static final int LAYOUT_ACTIVITYCHOOSENFONSEPROFILE = 8;

  private static final int LAYOUT_ACTIVITYCHOOSEONBOARDBSEPROFILE = 9;

  private static final int LAYOUT_ACTIVITYCHOOSEONBOARDMFUPROFILE = 10;

  private static final int LAYOUT_ACTIVITYCHOOSEONBOARDNSEPROFILE = 11;

  private static final int LAYOUT_ACTIVITYCHOOSETOPSCHEMEBSEPROFILE = 12;

  private static final int LAYOUT_ACTIVITYCHOOSETOPSCHEMEMFUPROFILE = 13;

  private static final int LAYOUT_ACTIVITYCHOOSETOPSCHEMENSEPROFILE = 14;

  /**
   * Value 15 sits in the first block, (15 - 1) / 50 = 0. The ids only need to be unique and
   * positive; their order in this list plays no part in lookup.
   */
  private static final int LAYOUT_ACTIVITYDOCSUBMIT = 15;

  private static final int LAYOUT_ACTIVITYEMAILVERIFICATION = 16;

  private static final int LAYOUT_ACTIVITYFACTSHEET = 17;

  private static final int LAYOUT_ACTIVITYINCOMPLETEPROFILE = 18;

  private static final int LAYOUT_ACTIVITYINITIATEEMAILVERIFICATION = 19;

  private static final int LAYOUT_ACTIVITYINITIATEONBOARDING = 20;

  private static final int LAYOUT_ACTIVITYMANAGEFUNDPICK = 21;

  private static final int LAYOUT_ACTIVITYMARKETUPDATE = 22;

  private static final int LAYOUT_ACTIVITYMFUMANDATEFORM = 23;

  private static final int LAYOUT_ACTIVITYMOBILEVERIFICATION = 24;

  /**
   * Value 25. Ids 1 to 28 follow the order of the declarations, but the next three do not, so the
   * declaration order cannot be used to predict a number.
   */
  private static final int LAYOUT_ACTIVITYNFO = 25;

  private static final int LAYOUT_ACTIVITYNFOMFUTRANSACTION = 26;

  private static final int LAYOUT_ACTIVITYNFONSETRANSACTION = 27;

  /**
   * Value 28 is the last id in declaration order before the list skips to 31. Ids 29 and 30 are
   * declared just below.
   */
  private static final int LAYOUT_ACTIVITYNOMINEEAUTHBSE = 28;

  /**
   * Value 31 is declared before 29 and 30. Only uniqueness and the block each value falls into
   * matter: (31 - 1) / 50 = 0, so this still goes to internalGetViewDataBinding0 like its
   * neighbours.
   */
  private static final int LAYOUT_ACTIVITYONBOARDING = 31;

  /**
   * Value 29, declared after 31. Its case in internalGetViewDataBinding0 also comes before the
   * case for 31; Java allows switch cases in any order.
   */
  private static final int LAYOUT_ACTIVITYONBOARDNEWMFUTRANSACTION = 29;

  /**
   * Value 30 fills the gap between 29 and 31, so 1 to 50 still has no holes and no repeats.
   */
  private static final int LAYOUT_ACTIVITYONBOARDNEWNSETRANSACTION = 30;

  /**
   * From 32 on, the values rise with the declarations again up to 64. This is still the first
   * block, since (32 - 1) / 50 = 0.
   */
  private static final int LAYOUT_ACTIVITYORDERSTATUS = 32;

  private static final int LAYOUT_ACTIVITYORDERSTATUSBSE = 33;

  private static final int LAYOUT_ACTIVITYPRECHEQUE = 34;

  private static final int LAYOUT_ACTIVITYPRESIGNATURE = 35;

  private static final int LAYOUT_ACTIVITYREGISTER = 36;

  private static final int LAYOUT_ACTIVITYRISKPROFILE = 37;

  private static final int LAYOUT_ACTIVITYRISKPROFILECLIENT = 38;

  private static final int LAYOUT_ACTIVITYSEARCHSCHEME = 39;

  private static final int LAYOUT_ACTIVITYSELECTONBOARDINGUSER = 40;

  private static final int LAYOUT_ACTIVITYSHAREDEEPLINK = 41;

  private static final int LAYOUT_ACTIVITYSIGNATURE = 42;

  private static final int LAYOUT_ACTIVITYSINGLEINTRO = 43;

  private static final int LAYOUT_ACTIVITYTOPSCHEME = 44;

  private static final int LAYOUT_ACTIVITYVIDEOKYC = 45;

  /**
   * Value 46. A case placed in the wrong helper is never reached. getDataBinder picks the helper
   * from the value alone, so the chosen helper's switch finds no match and returns null.
   */
  private static final int LAYOUT_ACTIVITYWATCHLIST = 46;

  private static final int LAYOUT_BROKERBSEONBORADINGACTIVITY = 47;

  private static final int LAYOUT_BROKERDOCUPLOADACTIVITY = 48;

  private static final int LAYOUT_BROKERNSEONBORADINGACTIVITY = 49;

  /**
   * Value 50 is the top of the first block: (50 - 1) / 50 = 49 / 50 = 0 in integer division. That
   * is why its case is the last one in internalGetViewDataBinding0.
   */
  private static final int LAYOUT_BSEPROFILESBROKERACTIVITY = 50;

  /**
   * Value 51 opens the second block: (51 - 1) / 50 = 1, so internalGetViewDataBinding1 handles
   * this and every id up to 100.
   */
  private static final int LAYOUT_CONTENTBANKDETAIL = 51;

  private static final int LAYOUT_CONTENTBSEPROFILETOOLBAR = 52;

  private static final int LAYOUT_CONTENTCREATEMANDATE = 53;

  private static final int LAYOUT_CONTENTFATCAHOLDER1 = 54;

  private static final int LAYOUT_CONTENTFATCAHOLDER2 = 55;

  private static final int LAYOUT_CONTENTFATCAHOLDER3 = 56;

  /**
   * Value 57 gives (57 - 1) / 50 = 1, so this is handled in internalGetViewDataBinding1.
   */
  private static final int LAYOUT_CONTENTLOADINGFORPAGINATION = 57;

  private static final int LAYOUT_CONTENTMANAGEFUNDPICKS = 58;

  private static final int LAYOUT_CONTENTMFUPROFILETOOLBAR = 59;

  private static final int LAYOUT_CONTENTMFUTRANSACTION = 60;

  private static final int LAYOUT_CONTENTNODATALAYOUT = 61;

  private static final int LAYOUT_CONTENTNOINVPROFILE = 62;

  private static final int LAYOUT_CONTENTNSEPROFILETOOLBAR = 63;

  /**
   * Value 64 is the last of a rising run. The next two declarations take 67 and 68, and 65 and 66
   * follow them.
   */
  private static final int LAYOUT_CONTENTNSETRANSACTION = 64;

  /**
   * Value 67, declared before 65 and 66. Its block is (67 - 1) / 50 = 1, the same as its
   * neighbours, so the order does not change which helper runs.
   */
  private static final int LAYOUT_CONTENTONBOARDING = 67;

  /**
   * Value 68; together with 65, 66 and 67 it fills 65 to 68 with no gap or repeat.
   */
  private static final int LAYOUT_CONTENTONBOARDINGSTEPPERS = 68;

  /**
   * Value 65, declared after 67 and 68. Its case in internalGetViewDataBinding1 is likewise listed
   * ahead of the case for 67.
   */
  private static final int LAYOUT_CONTENTONBOARDMFUTRANSACTION = 65;

  /**
   * Value 66, the last of the four out-of-order ids. From 69 on, the values rise with the
   * declarations until the fragment constants below.
   */
  private static final int LAYOUT_CONTENTONBOARDNSETRANSACTION = 66;

  /**
   * Value 69 gives (69 - 1) / 50 = 1, so this is handled in internalGetViewDataBinding1.
   */
  private static final int LAYOUT_CONTENTTOOLBARTRANSACTIONS = 69;

  private static final int LAYOUT_CONTENTTOPSCHEME = 70;

  private static final int LAYOUT_CONTENTTOPSELECTEDFILTERTOPSCHEME = 71;

  /**
   * Value 72. The declarations jump next to 84 to 95 and only then come back to 73 to 83. All of
   * these stay inside the second block.
   */
  private static final int LAYOUT_DOCSUCCESSACTIVITY = 72;

  /**
   * Value 84, declared before ids 73 to 83. Its block is (84 - 1) / 50 = 1, so
   * internalGetViewDataBinding1 handles it.
   */
  private static final int LAYOUT_FRAGMENTBANKDETAIL = 84;

  private static final int LAYOUT_FRAGMENTCHOOSENFOBSEPROFILE = 85;

  private static final int LAYOUT_FRAGMENTCHOOSENFONSEPROFILE = 86;

  private static final int LAYOUT_FRAGMENTDEBUGLAUNCH = 87;

  private static final int LAYOUT_FRAGMENTFAQ = 88;

  /**
   * Value 89 gives (89 - 1) / 50 = 1. Like every id in this range, it must have its case in
   * internalGetViewDataBinding1, not in either of the other helpers.
   */
  private static final int LAYOUT_FRAGMENTFATCA = 89;

  private static final int LAYOUT_FRAGMENTHELPHOST = 90;

  private static final int LAYOUT_FRAGMENTMORE = 91;

  private static final int LAYOUT_FRAGMENTNFOSCHEMES = 92;

  private static final int LAYOUT_FRAGMENTNOMINEE = 93;

  private static final int LAYOUT_FRAGMENTPANKYC = 94;

  /**
   * Value 95 closes the run 84 to 95. The next declaration goes back to 73.
   */
  private static final int LAYOUT_FRAGMENTPERSONALINFO = 95;

  /**
   * Value 73, declared after 95. Ids 73 to 83 are declared below and fill the gap between 72 and
   * 84.
   */
  private static final int LAYOUT_FRAGNOMINEECLIENTMFU = 73;

  private static final int LAYOUT_FRAGSTEP1PANKYCBROKERBSE = 74;

  private static final int LAYOUT_FRAGSTEP1PANKYCBROKERNSE = 75;

  private static final int LAYOUT_FRAGSTEP2PERSONALINFOBROKERBSE = 76;

  private static final int LAYOUT_FRAGSTEP2PERSONALINFOBROKERNSE = 77;

  /**
   * Value 78 gives (78 - 1) / 50 = 1, so this is handled in internalGetViewDataBinding1.
   */
  private static final int LAYOUT_FRAGSTEP3NOMINEEBROKERBSE = 78;

  private static final int LAYOUT_FRAGSTEP3NOMINEECLIENTBROKERNSE = 79;

  private static final int LAYOUT_FRAGSTEP4BANKBROKERBSE = 80;

  private static final int LAYOUT_FRAGSTEP4BANKBROKERNSE = 81;

  private static final int LAYOUT_FRAGSTEP5FACTABROKERBSE = 82;

  /**
   * Value 83 completes 73 to 83, so 1 to 100 now has no holes. From 96 on, the values rise with
   * the declarations again.
   */
  private static final int LAYOUT_FRAGSTEP5FACTABROKERNSE = 83;

  /**
   * Value 96 gives (96 - 1) / 50 = 1, so this is handled in internalGetViewDataBinding1.
   */
  private static final int LAYOUT_ITEMFAQ = 96;

  private static final int LAYOUT_ITEMRISKANSWER = 97;

  private static final int LAYOUT_ITEMRISKQUESTIONS = 98;

  private static final int LAYOUT_ITEMROWCALENDARRETURN = 99;

  /**
   * Value 100 is the top of the second block: (100 - 1) / 50 = 99 / 50 = 1. That makes it the last
   * case in internalGetViewDataBinding1.
   */
  private static final int LAYOUT_ITEMROWDASHBOARDTOPSCHEME = 100;

  /**
   * Value 101 opens the third block: (101 - 1) / 50 = 2, so internalGetViewDataBinding2 handles
   * this and every id up to 127.
   */
  private static final int LAYOUT_ITEMROWFATCAHOLDERS = 101;

  private static final int LAYOUT_ITEMROWFUNDPICKS = 102;

  private static final int LAYOUT_ITEMROWINCOMPLETEPROFILE = 103;

  private static final int LAYOUT_ITEMROWNFO = 104;

  private static final int LAYOUT_ITEMROWSEARCHSCHEME = 105;

  private static final int LAYOUT_ITEMROWTOPHOLDING = 106;

  private static final int LAYOUT_ITEMROWTOPSCHEMENEW = 107;

  private static final int LAYOUT_ITEMROWTOPSCHEMERETURN = 108;

  /**
   * Value 109 gives (109 - 1) / 50 = 2, so this is handled in internalGetViewDataBinding2.
   */
  private static final int LAYOUT_LAYOUTFINANCIALTOOL = 109;

  /**
   * Values 110 to 112 are declared in the order one, three, two, and they follow that order rather
   * than the number words in the names. Each constant still pairs with the resource and binding
   * class that share its name.
   */
  private static final int LAYOUT_LAYOUTNOMINEEONE = 110;

  private static final int LAYOUT_LAYOUTNOMINEETHREE = 111;

  private static final int LAYOUT_LAYOUTNOMINEETWO = 112;

  private static final int LAYOUT_LAYOUTTOPSCHEMEFILTER = 113;

  private static final int LAYOUT_MANDATEFORMACTIVITYBSE = 114;

  private static final int LAYOUT_MANDATEFORMACTIVITYNSE = 115;

  private static final int LAYOUT_MANDATELISTACTIVITY = 116;

  private static final int LAYOUT_MANDATELISTADAPTER = 117;

  private static final int LAYOUT_POPUPAUTHORDERBSE = 118;

  /**
   * Value 119 gives (119 - 1) / 50 = 2, so this is handled in internalGetViewDataBinding2.
   */
  private static final int LAYOUT_PROGRESSDIALOGVIEW = 119;

  private static final int LAYOUT_SHIMMERFACTSHEET = 120;

  private static final int LAYOUT_TOOLBARONBOARDING = 121;

  private static final int LAYOUT_UPLOADINSURANCEACTIVITY = 122;

  private static final int LAYOUT_UPLOADMANDATEBSEACTIVITY = 123;

  /**
   * Value 124. It is also the sizing hint passed to both lookup tables below, though three more
   * ids follow.
   */
  private static final int LAYOUT_UPLOADMANDATENSEACTIVITY = 124;

  // The tax-residence rows of the broker's BSE FATCA step.
  private static final int LAYOUT_CONTENTTAXBSE1 = 125;
  /**
   * Value 126 gives (126 - 1) / 50 = 2, so it belongs in internalGetViewDataBinding2 with 125 and
   * 127.
   */
  private static final int LAYOUT_CONTENTTAXBSE2 = 126;
  /**
   * Value 127 is the highest id in use. The third block runs to 150, so 23 more ids fit before
   * getDataBinder's switch would need a case 3 and a fourth helper.
   */
  private static final int LAYOUT_CONTENTTAXBSE3 = 127;

  /**
   * Maps R.layout resource ids to the internal numbers above. A missing key reads as 0, which
   * getDataBinder treats as not handled here. The 124 passed in is only an initial capacity;
   * SparseIntArray grows as more entries are added, and this static block adds 127.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(124);

  static {
    // The key is the resource id from R.layout and the value is the internal constant. The same
    // resource's tag string is mapped back to this key in InnerLayoutIdLookup, so the two tables
    // must stay in step for each layout.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.activity_calculators, LAYOUT_ACTIVITYCALCULATORS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.activity_cheque_upload, LAYOUT_ACTIVITYCHEQUEUPLOAD);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.activity_choose_fact_bse_profie, LAYOUT_ACTIVITYCHOOSEFACTBSEPROFIE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.activity_choose_fact_mfu_profile, LAYOUT_ACTIVITYCHOOSEFACTMFUPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.activity_choose_fact_nse_profie, LAYOUT_ACTIVITYCHOOSEFACTNSEPROFIE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.activity_choose_nfo_bse_profile, LAYOUT_ACTIVITYCHOOSENFOBSEPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.activity_choose_nfo_mfu_profile, LAYOUT_ACTIVITYCHOOSENFOMFUPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.activity_choose_nfo_nse_profile, LAYOUT_ACTIVITYCHOOSENFONSEPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.activity_choose_on_board_bse_profile, LAYOUT_ACTIVITYCHOOSEONBOARDBSEPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.activity_choose_on_board_mfu_profile, LAYOUT_ACTIVITYCHOOSEONBOARDMFUPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.activity_choose_onboard_nse_profile, LAYOUT_ACTIVITYCHOOSEONBOARDNSEPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.activity_choose_top_scheme_bse_profile, LAYOUT_ACTIVITYCHOOSETOPSCHEMEBSEPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.activity_choose_top_scheme_mfu_profile, LAYOUT_ACTIVITYCHOOSETOPSCHEMEMFUPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.activity_choose_top_scheme_nse_profile, LAYOUT_ACTIVITYCHOOSETOPSCHEMENSEPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.activity_doc_submit, LAYOUT_ACTIVITYDOCSUBMIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.activity_email_verification, LAYOUT_ACTIVITYEMAILVERIFICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.activity_fact_sheet, LAYOUT_ACTIVITYFACTSHEET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.activity_incomplete_profile, LAYOUT_ACTIVITYINCOMPLETEPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.activity_initiate_emailverification, LAYOUT_ACTIVITYINITIATEEMAILVERIFICATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.activity_initiate_on_boarding, LAYOUT_ACTIVITYINITIATEONBOARDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.activity_manage_fund_pick, LAYOUT_ACTIVITYMANAGEFUNDPICK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.activity_market_update, LAYOUT_ACTIVITYMARKETUPDATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.activity_mfu_mandate_form, LAYOUT_ACTIVITYMFUMANDATEFORM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.activity_mobile_verification, LAYOUT_ACTIVITYMOBILEVERIFICATION);
    // activity_nfo maps to 25, whose case in internalGetViewDataBinding0 builds
    // ActivityNfoBindingImpl. A put with a resource id already in the array would replace the
    // earlier value rather than add a second entry.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.activity_nfo, LAYOUT_ACTIVITYNFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.activity_nfo_mfu_transaction, LAYOUT_ACTIVITYNFOMFUTRANSACTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.activity_nfo_nse_transaction, LAYOUT_ACTIVITYNFONSETRANSACTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.activity_nominee_auth_bse, LAYOUT_ACTIVITYNOMINEEAUTHBSE);
    // These puts follow the resource names, not the internal numbers. Here 29 and 30 go in ahead
    // of 31, and SparseIntArray keeps its keys sorted whatever order they are inserted in.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.activity_on_board_new_mfu_transaction, LAYOUT_ACTIVITYONBOARDNEWMFUTRANSACTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.activity_on_board_new_nse_transaction, LAYOUT_ACTIVITYONBOARDNEWNSETRANSACTION);
    // activity_on_boarding maps to 31, which still selects internalGetViewDataBinding0 because (31
    // - 1) / 50 = 0.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.activity_on_boarding, LAYOUT_ACTIVITYONBOARDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.activity_order_status, LAYOUT_ACTIVITYORDERSTATUS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.activity_order_status_bse, LAYOUT_ACTIVITYORDERSTATUSBSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.activity_pre_cheque, LAYOUT_ACTIVITYPRECHEQUE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.activity_pre_signature, LAYOUT_ACTIVITYPRESIGNATURE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.activity_register, LAYOUT_ACTIVITYREGISTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.activity_risk_profile, LAYOUT_ACTIVITYRISKPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.activity_risk_profile_client, LAYOUT_ACTIVITYRISKPROFILECLIENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.activity_search_scheme, LAYOUT_ACTIVITYSEARCHSCHEME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.activity_select_onboarding_user, LAYOUT_ACTIVITYSELECTONBOARDINGUSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.activity_share_deep_link, LAYOUT_ACTIVITYSHAREDEEPLINK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.activity_signature, LAYOUT_ACTIVITYSIGNATURE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.activity_single_intro, LAYOUT_ACTIVITYSINGLEINTRO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.activity_top_scheme, LAYOUT_ACTIVITYTOPSCHEME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.activity_video_kyc, LAYOUT_ACTIVITYVIDEOKYC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.activity_watch_list, LAYOUT_ACTIVITYWATCHLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.broker_bse_onborading_activity, LAYOUT_BROKERBSEONBORADINGACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.broker_doc_upload_activity, LAYOUT_BROKERDOCUPLOADACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.broker_nse_onborading_activity, LAYOUT_BROKERNSEONBORADINGACTIVITY);
    // The last resource handled by the first helper: its value 50 is the highest the first block
    // accepts.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.bse_profiles_broker_activity, LAYOUT_BSEPROFILESBROKERACTIVITY);
    // From here the values are 51 or more, so layouts read through these keys are routed to
    // internalGetViewDataBinding1.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.content_bank_detail, LAYOUT_CONTENTBANKDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.content_bse_profile_tool_bar, LAYOUT_CONTENTBSEPROFILETOOLBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.content_create_mandate, LAYOUT_CONTENTCREATEMANDATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.content_fatca_holder_1, LAYOUT_CONTENTFATCAHOLDER1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.content_fatca_holder_2, LAYOUT_CONTENTFATCAHOLDER2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.content_fatca_holder_3, LAYOUT_CONTENTFATCAHOLDER3);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.content_loading_for_pagination, LAYOUT_CONTENTLOADINGFORPAGINATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.content_manage_fund_picks, LAYOUT_CONTENTMANAGEFUNDPICKS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.content_mfu_profile_tool_bar, LAYOUT_CONTENTMFUPROFILETOOLBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.content_mfu_transaction, LAYOUT_CONTENTMFUTRANSACTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.content_no_data_layout, LAYOUT_CONTENTNODATALAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.content_no_inv_profile, LAYOUT_CONTENTNOINVPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.content_nse_profile_tool_bar, LAYOUT_CONTENTNSEPROFILETOOLBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.content_nse_transaction, LAYOUT_CONTENTNSETRANSACTION);
    // content_on_board_mfu_transaction maps to 65 and content_on_board_nse_transaction to 66, then
    // the next two map to 67 and 68. The internal numbers need not rise with insertion order.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.content_on_board_mfu_transaction, LAYOUT_CONTENTONBOARDMFUTRANSACTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.content_on_board_nse_transaction, LAYOUT_CONTENTONBOARDNSETRANSACTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.content_on_boarding, LAYOUT_CONTENTONBOARDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.content_onboarding_steppers, LAYOUT_CONTENTONBOARDINGSTEPPERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.content_tool_bar_transactions, LAYOUT_CONTENTTOOLBARTRANSACTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.content_top_scheme, LAYOUT_CONTENTTOPSCHEME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.content_top_selected_filter_top_scheme, LAYOUT_CONTENTTOPSELECTEDFILTERTOPSCHEME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.doc_success_activity, LAYOUT_DOCSUCCESSACTIVITY);
    // The frag_ resources map to 73 to 83 and are inserted before the fragment_ resources, which
    // map to 84 to 95. That matches the name order, not the declaration order of the constants.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.frag_nominee_client_mfu, LAYOUT_FRAGNOMINEECLIENTMFU);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.frag_step1_pankyc_broker_bse, LAYOUT_FRAGSTEP1PANKYCBROKERBSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.frag_step1_pankyc_broker_nse, LAYOUT_FRAGSTEP1PANKYCBROKERNSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.frag_step2_personal_info_broker_bse, LAYOUT_FRAGSTEP2PERSONALINFOBROKERBSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.frag_step2_personal_info_broker_nse, LAYOUT_FRAGSTEP2PERSONALINFOBROKERNSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.frag_step3_nominee_broker_bse, LAYOUT_FRAGSTEP3NOMINEEBROKERBSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.frag_step3_nominee_client_broker_nse, LAYOUT_FRAGSTEP3NOMINEECLIENTBROKERNSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.frag_step4_bank_broker_bse, LAYOUT_FRAGSTEP4BANKBROKERBSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.frag_step4_bank_broker_nse, LAYOUT_FRAGSTEP4BANKBROKERNSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.frag_step5_facta_broker_bse, LAYOUT_FRAGSTEP5FACTABROKERBSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.frag_step5_facta_broker_nse, LAYOUT_FRAGSTEP5FACTABROKERNSE);
    // fragment_bank_detail maps to 84: (84 - 1) / 50 = 1, so it goes to
    // internalGetViewDataBinding1.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.fragment_bank_detail, LAYOUT_FRAGMENTBANKDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.fragment_choose_nfo_bse_profile, LAYOUT_FRAGMENTCHOOSENFOBSEPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.fragment_choose_nfo_nse_profile, LAYOUT_FRAGMENTCHOOSENFONSEPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.fragment_debug_launch, LAYOUT_FRAGMENTDEBUGLAUNCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.fragment_faq, LAYOUT_FRAGMENTFAQ);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.fragment_fatca, LAYOUT_FRAGMENTFATCA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.fragment_help_host, LAYOUT_FRAGMENTHELPHOST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.fragment_more, LAYOUT_FRAGMENTMORE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.fragment_nfo_schemes, LAYOUT_FRAGMENTNFOSCHEMES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.fragment_nominee, LAYOUT_FRAGMENTNOMINEE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.fragment_pan_kyc, LAYOUT_FRAGMENTPANKYC);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.fragment_personal_info, LAYOUT_FRAGMENTPERSONALINFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.item_faq, LAYOUT_ITEMFAQ);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.item_risk_answer, LAYOUT_ITEMRISKANSWER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.item_risk_questions, LAYOUT_ITEMRISKQUESTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.item_row_calendar_return, LAYOUT_ITEMROWCALENDARRETURN);
    // item_row_dashboard_top_scheme maps to 100, the last id of the second block. The put after it
    // crosses into the third block.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.item_row_dashboard_top_scheme, LAYOUT_ITEMROWDASHBOARDTOPSCHEME);
    // item_row_fatca_holders maps to 101, the first id handled by internalGetViewDataBinding2.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.item_row_fatca_holders, LAYOUT_ITEMROWFATCAHOLDERS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.item_row_fundpicks, LAYOUT_ITEMROWFUNDPICKS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.item_row_incomplete_profile, LAYOUT_ITEMROWINCOMPLETEPROFILE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.item_row_nfo, LAYOUT_ITEMROWNFO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.item_row_search_scheme, LAYOUT_ITEMROWSEARCHSCHEME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.item_row_top_holding, LAYOUT_ITEMROWTOPHOLDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.item_row_top_scheme_new, LAYOUT_ITEMROWTOPSCHEMENEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.item_row_top_scheme_return, LAYOUT_ITEMROWTOPSCHEMERETURN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.layout_financial_tool, LAYOUT_LAYOUTFINANCIALTOOL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.layout_nominee_one, LAYOUT_LAYOUTNOMINEEONE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.layout_nominee_three, LAYOUT_LAYOUTNOMINEETHREE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.layout_nominee_two, LAYOUT_LAYOUTNOMINEETWO);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.layout_top_scheme_filter, LAYOUT_LAYOUTTOPSCHEMEFILTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.mandate_form_activity_bse, LAYOUT_MANDATEFORMACTIVITYBSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.mandate_form_activity_nse, LAYOUT_MANDATEFORMACTIVITYNSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.mandate_list_activity, LAYOUT_MANDATELISTACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.mandate_list_adapter, LAYOUT_MANDATELISTADAPTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.popup_auth_order_bse, LAYOUT_POPUPAUTHORDERBSE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.progress_dialog_view, LAYOUT_PROGRESSDIALOGVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.shimmer_factsheet, LAYOUT_SHIMMERFACTSHEET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.toolbar_on_boarding, LAYOUT_TOOLBARONBOARDING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.upload_insurance_activity, LAYOUT_UPLOADINSURANCEACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.upload_mandate_bse_activity, LAYOUT_UPLOADMANDATEBSEACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.upload_mandate_nse_activity, LAYOUT_UPLOADMANDATENSEACTIVITY);
    // The content_tax_bse resources come last, mapping to 125 to 127, all in the third block.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.content_tax_bse_1, LAYOUT_CONTENTTAXBSE1);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.content_tax_bse_2, LAYOUT_CONTENTTAXBSE2);
    // After this put the array holds 127 keys, one for each internal constant from 1 to 127.
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.quavinex.investpartners.R.layout.content_tax_bse_3, LAYOUT_CONTENTTAXBSE3);
  }

  /**
   * Builds bindings for internal ids 1 to 50. Each case tests the root view's tag against the one
   * string that layout's binding accepts. A match returns a new BindingImpl; a mismatch throws
   * IllegalArgumentException naming the layout and the tag received. Only getDataBinder calls it,
   * and only after the tag has been checked for null.
   */
  private ViewDataBinding internalGetViewDataBinding0(DataBindingComponent component, View view,
      int internalId, Object tag) {
    // internalId is a value read from INTERNAL_LAYOUT_ID_LOOKUP, not a resource id. Passing an
    // R.layout id here would match no case unless it happened to equal one of the small constants.
    switch(internalId) {
      // Every case in all three helpers follows this pattern: compare the tag, build on a match,
      // otherwise throw. None of them falls through into the next case.
      case  LAYOUT_ACTIVITYCALCULATORS: {
        // The literal is on the left of equals, so a tag that is not a String simply compares as
        // false and reaches the throw. Example: an Integer tag 5 gives "Received: 5" in the
        // message.
        if ("layout/activity_calculators_0".equals(tag)) {
          // The component may be null; it is passed straight to the binding constructor, and this
          // code does not check it.
          return new ActivityCalculatorsBindingImpl(component, view);
        }
        // A tag that differs only by its "_0" suffix still fails. Example:
        // "layout/activity_calculators" would throw here, because the comparison is exact.
        throw new IllegalArgumentException("The tag for activity_calculators is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCHEQUEUPLOAD: {
        if ("layout/activity_cheque_upload_0".equals(tag)) {
          return new ActivityChequeUploadBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_cheque_upload is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCHOOSEFACTBSEPROFIE: {
        if ("layout/activity_choose_fact_bse_profie_0".equals(tag)) {
          return new ActivityChooseFactBseProfieBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_choose_fact_bse_profie is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCHOOSEFACTMFUPROFILE: {
        if ("layout/activity_choose_fact_mfu_profile_0".equals(tag)) {
          return new ActivityChooseFactMfuProfileBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_choose_fact_mfu_profile is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCHOOSEFACTNSEPROFIE: {
        if ("layout/activity_choose_fact_nse_profie_0".equals(tag)) {
          return new ActivityChooseFactNseProfieBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_choose_fact_nse_profie is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCHOOSENFOBSEPROFILE: {
        if ("layout/activity_choose_nfo_bse_profile_0".equals(tag)) {
          return new ActivityChooseNfoBseProfileBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_choose_nfo_bse_profile is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCHOOSENFOMFUPROFILE: {
        if ("layout/activity_choose_nfo_mfu_profile_0".equals(tag)) {
          return new ActivityChooseNfoMfuProfileBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_choose_nfo_mfu_profile is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCHOOSENFONSEPROFILE: {
        if ("layout/activity_choose_nfo_nse_profile_0".equals(tag)) {
          return new ActivityChooseNfoNseProfileBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_choose_nfo_nse_profile is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCHOOSEONBOARDBSEPROFILE: {
        if ("layout/activity_choose_on_board_bse_profile_0".equals(tag)) {
          return new ActivityChooseOnBoardBseProfileBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_choose_on_board_bse_profile is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCHOOSEONBOARDMFUPROFILE: {
        if ("layout/activity_choose_on_board_mfu_profile_0".equals(tag)) {
          return new ActivityChooseOnBoardMfuProfileBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_choose_on_board_mfu_profile is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCHOOSEONBOARDNSEPROFILE: {
        if ("layout/activity_choose_onboard_nse_profile_0".equals(tag)) {
          return new ActivityChooseOnboardNseProfileBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_choose_onboard_nse_profile is invalid. Received: " + tag);
      }
      // Ids 12 to 14 build three separate binding classes, one per profile variant. Each variant's
      // tag string must be present on its own layout's root view.
      case  LAYOUT_ACTIVITYCHOOSETOPSCHEMEBSEPROFILE: {
        if ("layout/activity_choose_top_scheme_bse_profile_0".equals(tag)) {
          return new ActivityChooseTopSchemeBseProfileBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_choose_top_scheme_bse_profile is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCHOOSETOPSCHEMEMFUPROFILE: {
        if ("layout/activity_choose_top_scheme_mfu_profile_0".equals(tag)) {
          return new ActivityChooseTopSchemeMfuProfileBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_choose_top_scheme_mfu_profile is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYCHOOSETOPSCHEMENSEPROFILE: {
        if ("layout/activity_choose_top_scheme_nse_profile_0".equals(tag)) {
          return new ActivityChooseTopSchemeNseProfileBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_choose_top_scheme_nse_profile is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYDOCSUBMIT: {
        if ("layout/activity_doc_submit_0".equals(tag)) {
          return new ActivityDocSubmitBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_doc_submit is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYEMAILVERIFICATION: {
        if ("layout/activity_email_verification_0".equals(tag)) {
          return new ActivityEmailVerificationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_email_verification is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYFACTSHEET: {
        if ("layout/activity_fact_sheet_0".equals(tag)) {
          return new ActivityFactSheetBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_fact_sheet is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYINCOMPLETEPROFILE: {
        if ("layout/activity_incomplete_profile_0".equals(tag)) {
          return new ActivityIncompleteProfileBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_incomplete_profile is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYINITIATEEMAILVERIFICATION: {
        if ("layout/activity_initiate_emailverification_0".equals(tag)) {
          return new ActivityInitiateEmailverificationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_initiate_emailverification is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYINITIATEONBOARDING: {
        if ("layout/activity_initiate_on_boarding_0".equals(tag)) {
          return new ActivityInitiateOnBoardingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_initiate_on_boarding is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMANAGEFUNDPICK: {
        if ("layout/activity_manage_fund_pick_0".equals(tag)) {
          return new ActivityManageFundPickBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_manage_fund_pick is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMARKETUPDATE: {
        if ("layout/activity_market_update_0".equals(tag)) {
          return new ActivityMarketUpdateBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_market_update is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMFUMANDATEFORM: {
        if ("layout/activity_mfu_mandate_form_0".equals(tag)) {
          return new ActivityMfuMandateFormBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_mfu_mandate_form is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYMOBILEVERIFICATION: {
        if ("layout/activity_mobile_verification_0".equals(tag)) {
          return new ActivityMobileVerificationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_mobile_verification is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYNFO: {
        if ("layout/activity_nfo_0".equals(tag)) {
          return new ActivityNfoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_nfo is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYNFOMFUTRANSACTION: {
        if ("layout/activity_nfo_mfu_transaction_0".equals(tag)) {
          return new ActivityNfoMfuTransactionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_nfo_mfu_transaction is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYNFONSETRANSACTION: {
        if ("layout/activity_nfo_nse_transaction_0".equals(tag)) {
          return new ActivityNfoNseTransactionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_nfo_nse_transaction is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYNOMINEEAUTHBSE: {
        if ("layout/activity_nominee_auth_bse_0".equals(tag)) {
          return new ActivityNomineeAuthBseBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_nominee_auth_bse is invalid. Received: " + tag);
      }
      // Case 29 comes before case 31, mirroring the declarations. Swapping the order of cases
      // would not change which one matches.
      case  LAYOUT_ACTIVITYONBOARDNEWMFUTRANSACTION: {
        if ("layout/activity_on_board_new_mfu_transaction_0".equals(tag)) {
          return new ActivityOnBoardNewMfuTransactionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_on_board_new_mfu_transaction is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYONBOARDNEWNSETRANSACTION: {
        if ("layout/activity_on_board_new_nse_transaction_0".equals(tag)) {
          return new ActivityOnBoardNewNseTransactionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_on_board_new_nse_transaction is invalid. Received: " + tag);
      }
      // Case 31 builds ActivityOnBoardingBindingImpl. Its tag "layout/activity_on_boarding_0" is
      // the string InnerLayoutIdLookup maps back to R.layout.activity_on_boarding.
      case  LAYOUT_ACTIVITYONBOARDING: {
        if ("layout/activity_on_boarding_0".equals(tag)) {
          return new ActivityOnBoardingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_on_boarding is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYORDERSTATUS: {
        if ("layout/activity_order_status_0".equals(tag)) {
          return new ActivityOrderStatusBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_order_status is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYORDERSTATUSBSE: {
        if ("layout/activity_order_status_bse_0".equals(tag)) {
          return new ActivityOrderStatusBseBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_order_status_bse is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPRECHEQUE: {
        if ("layout/activity_pre_cheque_0".equals(tag)) {
          return new ActivityPreChequeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_pre_cheque is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYPRESIGNATURE: {
        if ("layout/activity_pre_signature_0".equals(tag)) {
          return new ActivityPreSignatureBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_pre_signature is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYREGISTER: {
        if ("layout/activity_register_0".equals(tag)) {
          return new ActivityRegisterBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_register is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYRISKPROFILE: {
        if ("layout/activity_risk_profile_0".equals(tag)) {
          return new ActivityRiskProfileBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_risk_profile is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYRISKPROFILECLIENT: {
        if ("layout/activity_risk_profile_client_0".equals(tag)) {
          return new ActivityRiskProfileClientBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_risk_profile_client is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSEARCHSCHEME: {
        if ("layout/activity_search_scheme_0".equals(tag)) {
          return new ActivitySearchSchemeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_search_scheme is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSELECTONBOARDINGUSER: {
        if ("layout/activity_select_onboarding_user_0".equals(tag)) {
          return new ActivitySelectOnboardingUserBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_select_onboarding_user is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSHAREDEEPLINK: {
        if ("layout/activity_share_deep_link_0".equals(tag)) {
          return new ActivityShareDeepLinkBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_share_deep_link is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSIGNATURE: {
        if ("layout/activity_signature_0".equals(tag)) {
          return new ActivitySignatureBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_signature is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYSINGLEINTRO: {
        if ("layout/activity_single_intro_0".equals(tag)) {
          return new ActivitySingleIntroBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_single_intro is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYTOPSCHEME: {
        if ("layout/activity_top_scheme_0".equals(tag)) {
          return new ActivityTopSchemeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_top_scheme is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYVIDEOKYC: {
        if ("layout/activity_video_kyc_0".equals(tag)) {
          return new ActivityVideoKycBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_video_kyc is invalid. Received: " + tag);
      }
      case  LAYOUT_ACTIVITYWATCHLIST: {
        if ("layout/activity_watch_list_0".equals(tag)) {
          return new ActivityWatchListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_watch_list is invalid. Received: " + tag);
      }
      case  LAYOUT_BROKERBSEONBORADINGACTIVITY: {
        if ("layout/broker_bse_onborading_activity_0".equals(tag)) {
          return new BrokerBseOnboradingActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for broker_bse_onborading_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_BROKERDOCUPLOADACTIVITY: {
        if ("layout/broker_doc_upload_activity_0".equals(tag)) {
          return new BrokerDocUploadActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for broker_doc_upload_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_BROKERNSEONBORADINGACTIVITY: {
        if ("layout/broker_nse_onborading_activity_0".equals(tag)) {
          return new BrokerNseOnboradingActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for broker_nse_onborading_activity is invalid. Received: " + tag);
      }
      // Case 50 is the last value (50 - 1) / 50 = 0 allows. A case for 51 or above placed here
      // would never run, because getDataBinder sends those values to the second helper.
      case  LAYOUT_BSEPROFILESBROKERACTIVITY: {
        if ("layout/bse_profiles_broker_activity_0".equals(tag)) {
          return new BseProfilesBrokerActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for bse_profiles_broker_activity is invalid. Received: " + tag);
      }
    }
    // Reached only when internalId matches none of the cases. For values 1 to 50 read from the
    // lookup table this cannot happen, since each of them has a case.
    return null;
  }

  /**
   * Builds bindings for internal ids 51 to 100, with the same test-then-build-or-throw rule as
   * internalGetViewDataBinding0. getDataBinder calls it when (id - 1) / 50 equals 1.
   */
  private ViewDataBinding internalGetViewDataBinding1(DataBindingComponent component, View view,
      int internalId, Object tag) {
    // The cases here are in resource-name order, so 65 and 66 come before 67 and 68, and 73 to 83
    // come before 84 to 95.
    switch(internalId) {
      // Case 51 is the lowest value in this helper; (51 - 1) / 50 = 1 is what brings it here.
      case  LAYOUT_CONTENTBANKDETAIL: {
        if ("layout/content_bank_detail_0".equals(tag)) {
          return new ContentBankDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for content_bank_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_CONTENTBSEPROFILETOOLBAR: {
        if ("layout/content_bse_profile_tool_bar_0".equals(tag)) {
          return new ContentBseProfileToolBarBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for content_bse_profile_tool_bar is invalid. Received: " + tag);
      }
      case  LAYOUT_CONTENTCREATEMANDATE: {
        if ("layout/content_create_mandate_0".equals(tag)) {
          return new ContentCreateMandateBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for content_create_mandate is invalid. Received: " + tag);
      }
      // Holder layouts 1 to 3 each have their own case and binding class. A view inflated from
      // holder 2 carries tag "layout/content_fatca_holder_2_0" and would fail the holder 1 check.
      case  LAYOUT_CONTENTFATCAHOLDER1: {
        if ("layout/content_fatca_holder_1_0".equals(tag)) {
          return new ContentFatcaHolder1BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for content_fatca_holder_1 is invalid. Received: " + tag);
      }
      case  LAYOUT_CONTENTFATCAHOLDER2: {
        if ("layout/content_fatca_holder_2_0".equals(tag)) {
          return new ContentFatcaHolder2BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for content_fatca_holder_2 is invalid. Received: " + tag);
      }
      case  LAYOUT_CONTENTFATCAHOLDER3: {
        if ("layout/content_fatca_holder_3_0".equals(tag)) {
          return new ContentFatcaHolder3BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for content_fatca_holder_3 is invalid. Received: " + tag);
      }
      case  LAYOUT_CONTENTLOADINGFORPAGINATION: {
        if ("layout/content_loading_for_pagination_0".equals(tag)) {
          return new ContentLoadingForPaginationBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for content_loading_for_pagination is invalid. Received: " + tag);
      }
      case  LAYOUT_CONTENTMANAGEFUNDPICKS: {
        if ("layout/content_manage_fund_picks_0".equals(tag)) {
          return new ContentManageFundPicksBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for content_manage_fund_picks is invalid. Received: " + tag);
      }
      case  LAYOUT_CONTENTMFUPROFILETOOLBAR: {
        if ("layout/content_mfu_profile_tool_bar_0".equals(tag)) {
          return new ContentMfuProfileToolBarBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for content_mfu_profile_tool_bar is invalid. Received: " + tag);
      }
      case  LAYOUT_CONTENTMFUTRANSACTION: {
        if ("layout/content_mfu_transaction_0".equals(tag)) {
          return new ContentMfuTransactionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for content_mfu_transaction is invalid. Received: " + tag);
      }
      case  LAYOUT_CONTENTNODATALAYOUT: {
        if ("layout/content_no_data_layout_0".equals(tag)) {
          return new ContentNoDataLayoutBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for content_no_data_layout is invalid. Received: " + tag);
      }
      case  LAYOUT_CONTENTNOINVPROFILE: {
        if ("layout/content_no_inv_profile_0".equals(tag)) {
          return new ContentNoInvProfileBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for content_no_inv_profile is invalid. Received: " + tag);
      }
      case  LAYOUT_CONTENTNSEPROFILETOOLBAR: {
        if ("layout/content_nse_profile_tool_bar_0".equals(tag)) {
          return new ContentNseProfileToolBarBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for content_nse_profile_tool_bar is invalid. Received: " + tag);
      }
      case  LAYOUT_CONTENTNSETRANSACTION: {
        if ("layout/content_nse_transaction_0".equals(tag)) {
          return new ContentNseTransactionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for content_nse_transaction is invalid. Received: " + tag);
      }
      case  LAYOUT_CONTENTONBOARDMFUTRANSACTION: {
        if ("layout/content_on_board_mfu_transaction_0".equals(tag)) {
          return new ContentOnBoardMfuTransactionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for content_on_board_mfu_transaction is invalid. Received: " + tag);
      }
      case  LAYOUT_CONTENTONBOARDNSETRANSACTION: {
        if ("layout/content_on_board_nse_transaction_0".equals(tag)) {
          return new ContentOnBoardNseTransactionBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for content_on_board_nse_transaction is invalid. Received: " + tag);
      }
      // Case 67 comes after 65 and 66 here. The value, not the position of the case, decides the
      // match.
      case  LAYOUT_CONTENTONBOARDING: {
        if ("layout/content_on_boarding_0".equals(tag)) {
          return new ContentOnBoardingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for content_on_boarding is invalid. Received: " + tag);
      }
      case  LAYOUT_CONTENTONBOARDINGSTEPPERS: {
        if ("layout/content_onboarding_steppers_0".equals(tag)) {
          return new ContentOnboardingSteppersBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for content_onboarding_steppers is invalid. Received: " + tag);
      }
      case  LAYOUT_CONTENTTOOLBARTRANSACTIONS: {
        if ("layout/content_tool_bar_transactions_0".equals(tag)) {
          return new ContentToolBarTransactionsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for content_tool_bar_transactions is invalid. Received: " + tag);
      }
      case  LAYOUT_CONTENTTOPSCHEME: {
        if ("layout/content_top_scheme_0".equals(tag)) {
          return new ContentTopSchemeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for content_top_scheme is invalid. Received: " + tag);
      }
      case  LAYOUT_CONTENTTOPSELECTEDFILTERTOPSCHEME: {
        if ("layout/content_top_selected_filter_top_scheme_0".equals(tag)) {
          return new ContentTopSelectedFilterTopSchemeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for content_top_selected_filter_top_scheme is invalid. Received: " + tag);
      }
      case  LAYOUT_DOCSUCCESSACTIVITY: {
        if ("layout/doc_success_activity_0".equals(tag)) {
          return new DocSuccessActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for doc_success_activity is invalid. Received: " + tag);
      }
      // Case 73 begins the frag_ group that runs to 83. All of these are handled in this helper,
      // since (73 - 1) / 50 and (83 - 1) / 50 both equal 1.
      case  LAYOUT_FRAGNOMINEECLIENTMFU: {
        if ("layout/frag_nominee_client_mfu_0".equals(tag)) {
          return new FragNomineeClientMfuBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for frag_nominee_client_mfu is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGSTEP1PANKYCBROKERBSE: {
        if ("layout/frag_step1_pankyc_broker_bse_0".equals(tag)) {
          return new FragStep1PankycBrokerBseBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for frag_step1_pankyc_broker_bse is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGSTEP1PANKYCBROKERNSE: {
        if ("layout/frag_step1_pankyc_broker_nse_0".equals(tag)) {
          return new FragStep1PankycBrokerNseBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for frag_step1_pankyc_broker_nse is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGSTEP2PERSONALINFOBROKERBSE: {
        if ("layout/frag_step2_personal_info_broker_bse_0".equals(tag)) {
          return new FragStep2PersonalInfoBrokerBseBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for frag_step2_personal_info_broker_bse is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGSTEP2PERSONALINFOBROKERNSE: {
        if ("layout/frag_step2_personal_info_broker_nse_0".equals(tag)) {
          return new FragStep2PersonalInfoBrokerNseBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for frag_step2_personal_info_broker_nse is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGSTEP3NOMINEEBROKERBSE: {
        if ("layout/frag_step3_nominee_broker_bse_0".equals(tag)) {
          return new FragStep3NomineeBrokerBseBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for frag_step3_nominee_broker_bse is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGSTEP3NOMINEECLIENTBROKERNSE: {
        if ("layout/frag_step3_nominee_client_broker_nse_0".equals(tag)) {
          return new FragStep3NomineeClientBrokerNseBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for frag_step3_nominee_client_broker_nse is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGSTEP4BANKBROKERBSE: {
        if ("layout/frag_step4_bank_broker_bse_0".equals(tag)) {
          return new FragStep4BankBrokerBseBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for frag_step4_bank_broker_bse is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGSTEP4BANKBROKERNSE: {
        if ("layout/frag_step4_bank_broker_nse_0".equals(tag)) {
          return new FragStep4BankBrokerNseBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for frag_step4_bank_broker_nse is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGSTEP5FACTABROKERBSE: {
        if ("layout/frag_step5_facta_broker_bse_0".equals(tag)) {
          return new FragStep5FactaBrokerBseBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for frag_step5_facta_broker_bse is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGSTEP5FACTABROKERNSE: {
        if ("layout/frag_step5_facta_broker_nse_0".equals(tag)) {
          return new FragStep5FactaBrokerNseBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for frag_step5_facta_broker_nse is invalid. Received: " + tag);
      }
      // Case 84 follows case 83, even though its constant is declared before 73.
      case  LAYOUT_FRAGMENTBANKDETAIL: {
        if ("layout/fragment_bank_detail_0".equals(tag)) {
          return new FragmentBankDetailBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_bank_detail is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCHOOSENFOBSEPROFILE: {
        if ("layout/fragment_choose_nfo_bse_profile_0".equals(tag)) {
          return new FragmentChooseNfoBseProfileBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_choose_nfo_bse_profile is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTCHOOSENFONSEPROFILE: {
        if ("layout/fragment_choose_nfo_nse_profile_0".equals(tag)) {
          return new FragmentChooseNfoNseProfileBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_choose_nfo_nse_profile is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTDEBUGLAUNCH: {
        if ("layout/fragment_debug_launch_0".equals(tag)) {
          return new FragmentDebugLaunchBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_debug_launch is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTFAQ: {
        if ("layout/fragment_faq_0".equals(tag)) {
          return new FragmentFaqBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_faq is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTFATCA: {
        if ("layout/fragment_fatca_0".equals(tag)) {
          return new FragmentFatcaBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_fatca is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTHELPHOST: {
        if ("layout/fragment_help_host_0".equals(tag)) {
          return new FragmentHelpHostBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_help_host is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTMORE: {
        if ("layout/fragment_more_0".equals(tag)) {
          return new FragmentMoreBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_more is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTNFOSCHEMES: {
        if ("layout/fragment_nfo_schemes_0".equals(tag)) {
          return new FragmentNfoSchemesBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_nfo_schemes is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTNOMINEE: {
        if ("layout/fragment_nominee_0".equals(tag)) {
          return new FragmentNomineeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_nominee is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPANKYC: {
        if ("layout/fragment_pan_kyc_0".equals(tag)) {
          return new FragmentPanKycBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_pan_kyc is invalid. Received: " + tag);
      }
      case  LAYOUT_FRAGMENTPERSONALINFO: {
        if ("layout/fragment_personal_info_0".equals(tag)) {
          return new FragmentPersonalInfoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for fragment_personal_info is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMFAQ: {
        if ("layout/item_faq_0".equals(tag)) {
          return new ItemFaqBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_faq is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMRISKANSWER: {
        if ("layout/item_risk_answer_0".equals(tag)) {
          return new ItemRiskAnswerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_risk_answer is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMRISKQUESTIONS: {
        if ("layout/item_risk_questions_0".equals(tag)) {
          return new ItemRiskQuestionsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_risk_questions is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMROWCALENDARRETURN: {
        if ("layout/item_row_calendar_return_0".equals(tag)) {
          return new ItemRowCalendarReturnBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_row_calendar_return is invalid. Received: " + tag);
      }
      // Case 100 is the highest value this helper serves: (100 - 1) / 50 = 1, while 101 would give
      // 2.
      case  LAYOUT_ITEMROWDASHBOARDTOPSCHEME: {
        if ("layout/item_row_dashboard_top_scheme_0".equals(tag)) {
          return new ItemRowDashboardTopSchemeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_row_dashboard_top_scheme is invalid. Received: " + tag);
      }
    }
    // As in the first helper, this is reached only by values in 51 to 100 that have no case. The
    // lookup table holds none.
    return null;
  }

  /**
   * Builds bindings for internal ids 101 to 127, with the same tag rule as the other two helpers.
   * getDataBinder calls it when (id - 1) / 50 equals 2, which covers values up to 150.
   */
  private ViewDataBinding internalGetViewDataBinding2(DataBindingComponent component, View view,
      int internalId, Object tag) {
    switch(internalId) {
      // Case 101 is the lowest value in the third block.
      case  LAYOUT_ITEMROWFATCAHOLDERS: {
        if ("layout/item_row_fatca_holders_0".equals(tag)) {
          return new ItemRowFatcaHoldersBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_row_fatca_holders is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMROWFUNDPICKS: {
        if ("layout/item_row_fundpicks_0".equals(tag)) {
          return new ItemRowFundpicksBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_row_fundpicks is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMROWINCOMPLETEPROFILE: {
        if ("layout/item_row_incomplete_profile_0".equals(tag)) {
          return new ItemRowIncompleteProfileBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_row_incomplete_profile is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMROWNFO: {
        if ("layout/item_row_nfo_0".equals(tag)) {
          return new ItemRowNfoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_row_nfo is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMROWSEARCHSCHEME: {
        if ("layout/item_row_search_scheme_0".equals(tag)) {
          return new ItemRowSearchSchemeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_row_search_scheme is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMROWTOPHOLDING: {
        if ("layout/item_row_top_holding_0".equals(tag)) {
          return new ItemRowTopHoldingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_row_top_holding is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMROWTOPSCHEMENEW: {
        if ("layout/item_row_top_scheme_new_0".equals(tag)) {
          return new ItemRowTopSchemeNewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_row_top_scheme_new is invalid. Received: " + tag);
      }
      case  LAYOUT_ITEMROWTOPSCHEMERETURN: {
        if ("layout/item_row_top_scheme_return_0".equals(tag)) {
          return new ItemRowTopSchemeReturnBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for item_row_top_scheme_return is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTFINANCIALTOOL: {
        if ("layout/layout_financial_tool_0".equals(tag)) {
          return new LayoutFinancialToolBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_financial_tool is invalid. Received: " + tag);
      }
      // Cases 110, 111 and 112 take the one, three and two layouts in that order, matching the
      // constant values declared above.
      case  LAYOUT_LAYOUTNOMINEEONE: {
        if ("layout/layout_nominee_one_0".equals(tag)) {
          return new LayoutNomineeOneBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_nominee_one is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTNOMINEETHREE: {
        if ("layout/layout_nominee_three_0".equals(tag)) {
          return new LayoutNomineeThreeBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_nominee_three is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTNOMINEETWO: {
        if ("layout/layout_nominee_two_0".equals(tag)) {
          return new LayoutNomineeTwoBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_nominee_two is invalid. Received: " + tag);
      }
      case  LAYOUT_LAYOUTTOPSCHEMEFILTER: {
        if ("layout/layout_top_scheme_filter_0".equals(tag)) {
          return new LayoutTopSchemeFilterBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_top_scheme_filter is invalid. Received: " + tag);
      }
      case  LAYOUT_MANDATEFORMACTIVITYBSE: {
        if ("layout/mandate_form_activity_bse_0".equals(tag)) {
          return new MandateFormActivityBseBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for mandate_form_activity_bse is invalid. Received: " + tag);
      }
      case  LAYOUT_MANDATEFORMACTIVITYNSE: {
        if ("layout/mandate_form_activity_nse_0".equals(tag)) {
          return new MandateFormActivityNseBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for mandate_form_activity_nse is invalid. Received: " + tag);
      }
      case  LAYOUT_MANDATELISTACTIVITY: {
        if ("layout/mandate_list_activity_0".equals(tag)) {
          return new MandateListActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for mandate_list_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_MANDATELISTADAPTER: {
        if ("layout/mandate_list_adapter_0".equals(tag)) {
          return new MandateListAdapterBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for mandate_list_adapter is invalid. Received: " + tag);
      }
      case  LAYOUT_POPUPAUTHORDERBSE: {
        if ("layout/popup_auth_order_bse_0".equals(tag)) {
          return new PopupAuthOrderBseBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for popup_auth_order_bse is invalid. Received: " + tag);
      }
      case  LAYOUT_PROGRESSDIALOGVIEW: {
        if ("layout/progress_dialog_view_0".equals(tag)) {
          return new ProgressDialogViewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for progress_dialog_view is invalid. Received: " + tag);
      }
      case  LAYOUT_SHIMMERFACTSHEET: {
        if ("layout/shimmer_factsheet_0".equals(tag)) {
          return new ShimmerFactsheetBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for shimmer_factsheet is invalid. Received: " + tag);
      }
      case  LAYOUT_TOOLBARONBOARDING: {
        if ("layout/toolbar_on_boarding_0".equals(tag)) {
          return new ToolbarOnBoardingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for toolbar_on_boarding is invalid. Received: " + tag);
      }
      case  LAYOUT_UPLOADINSURANCEACTIVITY: {
        if ("layout/upload_insurance_activity_0".equals(tag)) {
          return new UploadInsuranceActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for upload_insurance_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_UPLOADMANDATEBSEACTIVITY: {
        if ("layout/upload_mandate_bse_activity_0".equals(tag)) {
          return new UploadMandateBseActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for upload_mandate_bse_activity is invalid. Received: " + tag);
      }
      case  LAYOUT_UPLOADMANDATENSEACTIVITY: {
        if ("layout/upload_mandate_nse_activity_0".equals(tag)) {
          return new UploadMandateNseActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for upload_mandate_nse_activity is invalid. Received: " + tag);
      }
      // Cases 125 to 127 follow the same pattern as the rest, so these layouts need the matching
      // "_0" tags on their root views.
      case  LAYOUT_CONTENTTAXBSE1: {
        if ("layout/content_tax_bse_1_0".equals(tag)) {
          return new ContentTaxBse1BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for content_tax_bse_1 is invalid. Received: " + tag);
      }
      case  LAYOUT_CONTENTTAXBSE2: {
        if ("layout/content_tax_bse_2_0".equals(tag)) {
          return new ContentTaxBse2BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for content_tax_bse_2 is invalid. Received: " + tag);
      }
      // Case 127 is the highest internal id in use. Any id from 128 to 150 would also be routed
      // here and, without a case, would reach the return null below.
      case  LAYOUT_CONTENTTAXBSE3: {
        if ("layout/content_tax_bse_3_0".equals(tag)) {
          return new ContentTaxBse3BindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for content_tax_bse_3 is invalid. Received: " + tag);
      }
    }
    // Reached only when internalId falls in 101 to 150 with no case here, which the current table
    // never produces.
    return null;
  }

  /**
   * Resolves one root view to its binding. It returns null when the layout id is not in
   * INTERNAL_LAYOUT_ID_LOOKUP, so that another mapper can handle it. It throws when a known
   * layout's view has no tag or the wrong tag.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // A missing key reads as 0. Example: a resource id absent from the static block gives 0, skips
    // the whole branch, and the method returns null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Checking the id before the tag means an unknown layout returns null even if its view has no
    // tag at all. The RuntimeException below only applies to layouts this class knows.
    if(localizedLayoutId > 0) {
      // The tag is read once and reused by the helper for both the comparison and the error
      // message.
      final Object tag = view.getTag();
      // A null tag is rejected here with a RuntimeException. So inside the helpers the tag is
      // never null, and every failed comparison there means a wrong tag, not a missing one.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Integer division picks the block of 50. Example: id 84 gives 83 / 50 = 1, so case 1 runs;
      // id 51 gives 50 / 50 = 1; id 50 gives 49 / 50 = 0. Ids run from 1, so the subtraction keeps
      // 50 in block 0.
      switch ((localizedLayoutId - 1) / 50) {
        // Block 0 covers internal ids 1 to 50.
        case 0: {
          return internalGetViewDataBinding0(component, view, localizedLayoutId, tag);
        }
        // Block 1 covers internal ids 51 to 100.
        case 1: {
          return internalGetViewDataBinding1(component, view, localizedLayoutId, tag);
        }
        // Block 2 covers internal ids 101 to 150. Only 101 to 127 are in use.
        case 2: {
          return internalGetViewDataBinding2(component, view, localizedLayoutId, tag);
        }
      }
    }
    // Reached for unknown layouts, and for any block number with no case here (151 or above).
    return null;
  }

  /**
   * Handles layouts given as several root views. An empty or null array returns null. For a known
   * layout, only the first view's tag is checked: it must be non-null, and then null is returned.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Checked before views[0] is read, so an empty array never causes an
    // ArrayIndexOutOfBoundsException. A non-empty array whose first element is null would still
    // throw NullPointerException at getTag below.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same lookup as the single-view overload. An unknown layout id returns null without reading
    // any tag.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is read; the other views in the array are not examined.
      final Object tag = views[0].getTag();
      // A known layout whose first view has no tag throws here, just as in the single-view
      // overload.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // This switch has no cases, so after the tag check every known layout falls through to
      // return null. None of the 127 layouts here is ever bound by this overload.
      switch ((localizedLayoutId - 1) / 50) {
      }
    }
    // Returned for an empty array, an unknown layout, and, through the empty switch, every known
    // layout whose first view has a tag.
    return null;
  }

  /**
   * Turns a tag string back into an R.layout id and returns 0 when the tag is null or not listed.
   * Each string listed is exactly the one the matching helper case accepts. So the id returned,
   * fed to getDataBinder, leads back to a case that accepts the same tag.
   */
  @Override
  public int getLayoutId(String tag) {
    // Returns 0 without touching InnerLayoutIdLookup. That avoids the HashMap lookup for a null
    // key, and also avoids initialising the nested class.
    if (tag == null) {
      return 0;
    }
    // The first access to InnerLayoutIdLookup runs its static block. The JVM initialises a class
    // only once, even with several threads, so the map is fully filled before any lookup reads it.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The ternary keeps a missing key from unboxing null, which would throw NullPointerException.
    // Example: "layout/unknown_0" gives null from the map and 0 here.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Turns a binding property id into its name using InnerBrLookup. Only id 0 is listed, so every
   * other id gives null.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // SparseArray.get returns null for a missing key, so callers get null rather than an exception
    // for an unlisted id. Example: localId 1 returns null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Builds a new list on each call, holding one new instance of the base-adapters mapper from the
   * data binding library. Nothing is cached between calls.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single add below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Nested so that its table is built on first use: the static block runs when convertBrIdToString
   * first reads sKeys, not when DataBinderMapperImpl is loaded.
   */
  private static class InnerBrLookup {
    /**
     * Holds property names keyed by id. Its size and contents are fixed once the static block
     * below has run.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      // Id 0 is the only entry, named "_all". Any other property id passed to convertBrIdToString
      // finds nothing.
      sKeys.put(0, "_all");
    }
  }

  /**
   * Holds the tag-to-resource table used by getLayoutId. As a separate static class, its 127
   * entries are put into the map the first time getLayoutId asks for a non-null tag.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Keys are tag strings and values are R.layout ids, the reverse of the lookup that leads into
     * the helpers. The 124 is an initial capacity only; HashMap resizes as the 127 puts go in.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(124);

    static {
      // Each key is the exact literal that the matching helper case compares against. A typo in
      // either place splits the two directions: getLayoutId would return 0, or the helper would
      // throw for a tag that this map accepts.
      sKeys.put("layout/activity_calculators_0", com.quavinex.investpartners.R.layout.activity_calculators);
      sKeys.put("layout/activity_cheque_upload_0", com.quavinex.investpartners.R.layout.activity_cheque_upload);
      sKeys.put("layout/activity_choose_fact_bse_profie_0", com.quavinex.investpartners.R.layout.activity_choose_fact_bse_profie);
      sKeys.put("layout/activity_choose_fact_mfu_profile_0", com.quavinex.investpartners.R.layout.activity_choose_fact_mfu_profile);
      sKeys.put("layout/activity_choose_fact_nse_profie_0", com.quavinex.investpartners.R.layout.activity_choose_fact_nse_profie);
      sKeys.put("layout/activity_choose_nfo_bse_profile_0", com.quavinex.investpartners.R.layout.activity_choose_nfo_bse_profile);
      sKeys.put("layout/activity_choose_nfo_mfu_profile_0", com.quavinex.investpartners.R.layout.activity_choose_nfo_mfu_profile);
      sKeys.put("layout/activity_choose_nfo_nse_profile_0", com.quavinex.investpartners.R.layout.activity_choose_nfo_nse_profile);
      sKeys.put("layout/activity_choose_on_board_bse_profile_0", com.quavinex.investpartners.R.layout.activity_choose_on_board_bse_profile);
      sKeys.put("layout/activity_choose_on_board_mfu_profile_0", com.quavinex.investpartners.R.layout.activity_choose_on_board_mfu_profile);
      sKeys.put("layout/activity_choose_onboard_nse_profile_0", com.quavinex.investpartners.R.layout.activity_choose_onboard_nse_profile);
      sKeys.put("layout/activity_choose_top_scheme_bse_profile_0", com.quavinex.investpartners.R.layout.activity_choose_top_scheme_bse_profile);
      sKeys.put("layout/activity_choose_top_scheme_mfu_profile_0", com.quavinex.investpartners.R.layout.activity_choose_top_scheme_mfu_profile);
      sKeys.put("layout/activity_choose_top_scheme_nse_profile_0", com.quavinex.investpartners.R.layout.activity_choose_top_scheme_nse_profile);
      sKeys.put("layout/activity_doc_submit_0", com.quavinex.investpartners.R.layout.activity_doc_submit);
      sKeys.put("layout/activity_email_verification_0", com.quavinex.investpartners.R.layout.activity_email_verification);
      sKeys.put("layout/activity_fact_sheet_0", com.quavinex.investpartners.R.layout.activity_fact_sheet);
      sKeys.put("layout/activity_incomplete_profile_0", com.quavinex.investpartners.R.layout.activity_incomplete_profile);
      sKeys.put("layout/activity_initiate_emailverification_0", com.quavinex.investpartners.R.layout.activity_initiate_emailverification);
      sKeys.put("layout/activity_initiate_on_boarding_0", com.quavinex.investpartners.R.layout.activity_initiate_on_boarding);
      sKeys.put("layout/activity_manage_fund_pick_0", com.quavinex.investpartners.R.layout.activity_manage_fund_pick);
      sKeys.put("layout/activity_market_update_0", com.quavinex.investpartners.R.layout.activity_market_update);
      sKeys.put("layout/activity_mfu_mandate_form_0", com.quavinex.investpartners.R.layout.activity_mfu_mandate_form);
      sKeys.put("layout/activity_mobile_verification_0", com.quavinex.investpartners.R.layout.activity_mobile_verification);
      // The key "layout/activity_nfo_0" maps to R.layout.activity_nfo. That id maps to 25 in
      // INTERNAL_LAYOUT_ID_LOOKUP, which leads to the case building ActivityNfoBindingImpl.
      sKeys.put("layout/activity_nfo_0", com.quavinex.investpartners.R.layout.activity_nfo);
      sKeys.put("layout/activity_nfo_mfu_transaction_0", com.quavinex.investpartners.R.layout.activity_nfo_mfu_transaction);
      sKeys.put("layout/activity_nfo_nse_transaction_0", com.quavinex.investpartners.R.layout.activity_nfo_nse_transaction);
      sKeys.put("layout/activity_nominee_auth_bse_0", com.quavinex.investpartners.R.layout.activity_nominee_auth_bse);
      // The puts follow the same resource-name order as the static block above. HashMap order
      // plays no part in lookup, so only the key and value of each put matter.
      sKeys.put("layout/activity_on_board_new_mfu_transaction_0", com.quavinex.investpartners.R.layout.activity_on_board_new_mfu_transaction);
      sKeys.put("layout/activity_on_board_new_nse_transaction_0", com.quavinex.investpartners.R.layout.activity_on_board_new_nse_transaction);
      sKeys.put("layout/activity_on_boarding_0", com.quavinex.investpartners.R.layout.activity_on_boarding);
      sKeys.put("layout/activity_order_status_0", com.quavinex.investpartners.R.layout.activity_order_status);
      sKeys.put("layout/activity_order_status_bse_0", com.quavinex.investpartners.R.layout.activity_order_status_bse);
      sKeys.put("layout/activity_pre_cheque_0", com.quavinex.investpartners.R.layout.activity_pre_cheque);
      sKeys.put("layout/activity_pre_signature_0", com.quavinex.investpartners.R.layout.activity_pre_signature);
      sKeys.put("layout/activity_register_0", com.quavinex.investpartners.R.layout.activity_register);
      sKeys.put("layout/activity_risk_profile_0", com.quavinex.investpartners.R.layout.activity_risk_profile);
      sKeys.put("layout/activity_risk_profile_client_0", com.quavinex.investpartners.R.layout.activity_risk_profile_client);
      sKeys.put("layout/activity_search_scheme_0", com.quavinex.investpartners.R.layout.activity_search_scheme);
      sKeys.put("layout/activity_select_onboarding_user_0", com.quavinex.investpartners.R.layout.activity_select_onboarding_user);
      sKeys.put("layout/activity_share_deep_link_0", com.quavinex.investpartners.R.layout.activity_share_deep_link);
      sKeys.put("layout/activity_signature_0", com.quavinex.investpartners.R.layout.activity_signature);
      sKeys.put("layout/activity_single_intro_0", com.quavinex.investpartners.R.layout.activity_single_intro);
      sKeys.put("layout/activity_top_scheme_0", com.quavinex.investpartners.R.layout.activity_top_scheme);
      sKeys.put("layout/activity_video_kyc_0", com.quavinex.investpartners.R.layout.activity_video_kyc);
      sKeys.put("layout/activity_watch_list_0", com.quavinex.investpartners.R.layout.activity_watch_list);
      sKeys.put("layout/broker_bse_onborading_activity_0", com.quavinex.investpartners.R.layout.broker_bse_onborading_activity);
      sKeys.put("layout/broker_doc_upload_activity_0", com.quavinex.investpartners.R.layout.broker_doc_upload_activity);
      sKeys.put("layout/broker_nse_onborading_activity_0", com.quavinex.investpartners.R.layout.broker_nse_onborading_activity);
      sKeys.put("layout/bse_profiles_broker_activity_0", com.quavinex.investpartners.R.layout.bse_profiles_broker_activity);
      sKeys.put("layout/content_bank_detail_0", com.quavinex.investpartners.R.layout.content_bank_detail);
      sKeys.put("layout/content_bse_profile_tool_bar_0", com.quavinex.investpartners.R.layout.content_bse_profile_tool_bar);
      sKeys.put("layout/content_create_mandate_0", com.quavinex.investpartners.R.layout.content_create_mandate);
      sKeys.put("layout/content_fatca_holder_1_0", com.quavinex.investpartners.R.layout.content_fatca_holder_1);
      sKeys.put("layout/content_fatca_holder_2_0", com.quavinex.investpartners.R.layout.content_fatca_holder_2);
      sKeys.put("layout/content_fatca_holder_3_0", com.quavinex.investpartners.R.layout.content_fatca_holder_3);
      sKeys.put("layout/content_loading_for_pagination_0", com.quavinex.investpartners.R.layout.content_loading_for_pagination);
      sKeys.put("layout/content_manage_fund_picks_0", com.quavinex.investpartners.R.layout.content_manage_fund_picks);
      sKeys.put("layout/content_mfu_profile_tool_bar_0", com.quavinex.investpartners.R.layout.content_mfu_profile_tool_bar);
      sKeys.put("layout/content_mfu_transaction_0", com.quavinex.investpartners.R.layout.content_mfu_transaction);
      sKeys.put("layout/content_no_data_layout_0", com.quavinex.investpartners.R.layout.content_no_data_layout);
      sKeys.put("layout/content_no_inv_profile_0", com.quavinex.investpartners.R.layout.content_no_inv_profile);
      sKeys.put("layout/content_nse_profile_tool_bar_0", com.quavinex.investpartners.R.layout.content_nse_profile_tool_bar);
      sKeys.put("layout/content_nse_transaction_0", com.quavinex.investpartners.R.layout.content_nse_transaction);
      sKeys.put("layout/content_on_board_mfu_transaction_0", com.quavinex.investpartners.R.layout.content_on_board_mfu_transaction);
      sKeys.put("layout/content_on_board_nse_transaction_0", com.quavinex.investpartners.R.layout.content_on_board_nse_transaction);
      sKeys.put("layout/content_on_boarding_0", com.quavinex.investpartners.R.layout.content_on_boarding);
      sKeys.put("layout/content_onboarding_steppers_0", com.quavinex.investpartners.R.layout.content_onboarding_steppers);
      sKeys.put("layout/content_tool_bar_transactions_0", com.quavinex.investpartners.R.layout.content_tool_bar_transactions);
      sKeys.put("layout/content_top_scheme_0", com.quavinex.investpartners.R.layout.content_top_scheme);
      sKeys.put("layout/content_top_selected_filter_top_scheme_0", com.quavinex.investpartners.R.layout.content_top_selected_filter_top_scheme);
      sKeys.put("layout/doc_success_activity_0", com.quavinex.investpartners.R.layout.doc_success_activity);
      // These eleven frag_ tags map to resources whose internal ids are 73 to 83. All of them are
      // handled in internalGetViewDataBinding1.
      sKeys.put("layout/frag_nominee_client_mfu_0", com.quavinex.investpartners.R.layout.frag_nominee_client_mfu);
      sKeys.put("layout/frag_step1_pankyc_broker_bse_0", com.quavinex.investpartners.R.layout.frag_step1_pankyc_broker_bse);
      sKeys.put("layout/frag_step1_pankyc_broker_nse_0", com.quavinex.investpartners.R.layout.frag_step1_pankyc_broker_nse);
      sKeys.put("layout/frag_step2_personal_info_broker_bse_0", com.quavinex.investpartners.R.layout.frag_step2_personal_info_broker_bse);
      sKeys.put("layout/frag_step2_personal_info_broker_nse_0", com.quavinex.investpartners.R.layout.frag_step2_personal_info_broker_nse);
      sKeys.put("layout/frag_step3_nominee_broker_bse_0", com.quavinex.investpartners.R.layout.frag_step3_nominee_broker_bse);
      sKeys.put("layout/frag_step3_nominee_client_broker_nse_0", com.quavinex.investpartners.R.layout.frag_step3_nominee_client_broker_nse);
      sKeys.put("layout/frag_step4_bank_broker_bse_0", com.quavinex.investpartners.R.layout.frag_step4_bank_broker_bse);
      sKeys.put("layout/frag_step4_bank_broker_nse_0", com.quavinex.investpartners.R.layout.frag_step4_bank_broker_nse);
      sKeys.put("layout/frag_step5_facta_broker_bse_0", com.quavinex.investpartners.R.layout.frag_step5_facta_broker_bse);
      sKeys.put("layout/frag_step5_facta_broker_nse_0", com.quavinex.investpartners.R.layout.frag_step5_facta_broker_nse);
      sKeys.put("layout/fragment_bank_detail_0", com.quavinex.investpartners.R.layout.fragment_bank_detail);
      sKeys.put("layout/fragment_choose_nfo_bse_profile_0", com.quavinex.investpartners.R.layout.fragment_choose_nfo_bse_profile);
      sKeys.put("layout/fragment_choose_nfo_nse_profile_0", com.quavinex.investpartners.R.layout.fragment_choose_nfo_nse_profile);
      sKeys.put("layout/fragment_debug_launch_0", com.quavinex.investpartners.R.layout.fragment_debug_launch);
      sKeys.put("layout/fragment_faq_0", com.quavinex.investpartners.R.layout.fragment_faq);
      sKeys.put("layout/fragment_fatca_0", com.quavinex.investpartners.R.layout.fragment_fatca);
      sKeys.put("layout/fragment_help_host_0", com.quavinex.investpartners.R.layout.fragment_help_host);
      sKeys.put("layout/fragment_more_0", com.quavinex.investpartners.R.layout.fragment_more);
      sKeys.put("layout/fragment_nfo_schemes_0", com.quavinex.investpartners.R.layout.fragment_nfo_schemes);
      sKeys.put("layout/fragment_nominee_0", com.quavinex.investpartners.R.layout.fragment_nominee);
      sKeys.put("layout/fragment_pan_kyc_0", com.quavinex.investpartners.R.layout.fragment_pan_kyc);
      sKeys.put("layout/fragment_personal_info_0", com.quavinex.investpartners.R.layout.fragment_personal_info);
      sKeys.put("layout/item_faq_0", com.quavinex.investpartners.R.layout.item_faq);
      sKeys.put("layout/item_risk_answer_0", com.quavinex.investpartners.R.layout.item_risk_answer);
      sKeys.put("layout/item_risk_questions_0", com.quavinex.investpartners.R.layout.item_risk_questions);
      sKeys.put("layout/item_row_calendar_return_0", com.quavinex.investpartners.R.layout.item_row_calendar_return);
      // This tag's resource maps to internal id 100, the last one in the second block.
      sKeys.put("layout/item_row_dashboard_top_scheme_0", com.quavinex.investpartners.R.layout.item_row_dashboard_top_scheme);
      // This tag's resource maps to internal id 101, the first one handled by
      // internalGetViewDataBinding2.
      sKeys.put("layout/item_row_fatca_holders_0", com.quavinex.investpartners.R.layout.item_row_fatca_holders);
      sKeys.put("layout/item_row_fundpicks_0", com.quavinex.investpartners.R.layout.item_row_fundpicks);
      sKeys.put("layout/item_row_incomplete_profile_0", com.quavinex.investpartners.R.layout.item_row_incomplete_profile);
      sKeys.put("layout/item_row_nfo_0", com.quavinex.investpartners.R.layout.item_row_nfo);
      sKeys.put("layout/item_row_search_scheme_0", com.quavinex.investpartners.R.layout.item_row_search_scheme);
      sKeys.put("layout/item_row_top_holding_0", com.quavinex.investpartners.R.layout.item_row_top_holding);
      sKeys.put("layout/item_row_top_scheme_new_0", com.quavinex.investpartners.R.layout.item_row_top_scheme_new);
      sKeys.put("layout/item_row_top_scheme_return_0", com.quavinex.investpartners.R.layout.item_row_top_scheme_return);
      sKeys.put("layout/layout_financial_tool_0", com.quavinex.investpartners.R.layout.layout_financial_tool);
      sKeys.put("layout/layout_nominee_one_0", com.quavinex.investpartners.R.layout.layout_nominee_one);
      sKeys.put("layout/layout_nominee_three_0", com.quavinex.investpartners.R.layout.layout_nominee_three);
      sKeys.put("layout/layout_nominee_two_0", com.quavinex.investpartners.R.layout.layout_nominee_two);
      sKeys.put("layout/layout_top_scheme_filter_0", com.quavinex.investpartners.R.layout.layout_top_scheme_filter);
      sKeys.put("layout/mandate_form_activity_bse_0", com.quavinex.investpartners.R.layout.mandate_form_activity_bse);
      sKeys.put("layout/mandate_form_activity_nse_0", com.quavinex.investpartners.R.layout.mandate_form_activity_nse);
      sKeys.put("layout/mandate_list_activity_0", com.quavinex.investpartners.R.layout.mandate_list_activity);
      sKeys.put("layout/mandate_list_adapter_0", com.quavinex.investpartners.R.layout.mandate_list_adapter);
      sKeys.put("layout/popup_auth_order_bse_0", com.quavinex.investpartners.R.layout.popup_auth_order_bse);
      sKeys.put("layout/progress_dialog_view_0", com.quavinex.investpartners.R.layout.progress_dialog_view);
      sKeys.put("layout/shimmer_factsheet_0", com.quavinex.investpartners.R.layout.shimmer_factsheet);
      sKeys.put("layout/toolbar_on_boarding_0", com.quavinex.investpartners.R.layout.toolbar_on_boarding);
      sKeys.put("layout/upload_insurance_activity_0", com.quavinex.investpartners.R.layout.upload_insurance_activity);
      sKeys.put("layout/upload_mandate_bse_activity_0", com.quavinex.investpartners.R.layout.upload_mandate_bse_activity);
      sKeys.put("layout/upload_mandate_nse_activity_0", com.quavinex.investpartners.R.layout.upload_mandate_nse_activity);
      // These three tags map to the resources with internal ids 125 to 127. Putting a key that is
      // already present would replace its earlier value without adding a second entry.
      sKeys.put("layout/content_tax_bse_1_0", com.quavinex.investpartners.R.layout.content_tax_bse_1);
      sKeys.put("layout/content_tax_bse_2_0", com.quavinex.investpartners.R.layout.content_tax_bse_2);
      // The last of 127 puts, one for each resource in INTERNAL_LAYOUT_ID_LOOKUP, so every layout
      // that can be bound here can also be found by its tag.
      sKeys.put("layout/content_tax_bse_3_0", com.quavinex.investpartners.R.layout.content_tax_bse_3);
    }
  }
}
