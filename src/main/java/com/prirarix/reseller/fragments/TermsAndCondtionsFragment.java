/*
 * Shows a screen with a terms-and-conditions text rendered from HTML and a switch that turns a
 * per-customer tracking flag on or off. The flag is kept in two places: the local shared
 * preference and an offline-sync table named "ga_tracking". onCreateView first sets the switch
 * from the preference, then attaches the listener, then starts getGATrackingFlag. That task pulls
 * the customer's rows, reads them into coatsGATrackings and, if a row exists, copies its flag into
 * the preference and the switch. Each user toggle saves the preference and starts
 * setGATrackingFlag, which updates the first row held in coatsGATrackings or, when the list is
 * empty, inserts a new row and then pulls again.
 */
package com.prirarix.reseller.fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirarix.reseller.R;
import com.prirarix.reseller.azure.models.CoatsGATracking;
import com.prirarix.reseller.azure.rest.AzureServiceClient;
import com.prirarix.reseller.helpers.CustomProgressDialog;
import com.prirarix.reseller.preferences.UserSharedPreference;
import com.prirarix.reseller.views.CustomActionBar;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.table.query.Query;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOperations;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncTable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

/**
 * A support-library Fragment. Every field apart from the listener is set in onCreateView, so the
 * listener and both background methods only work once that method has run and filled them.
 */
public class TermsAndCondtionsFragment extends Fragment {

    /**
     * Root of the inflated layout. onCreateView returns it, and the fragment manager places it in
     * the container.
     */
    View view;
    TextView tv_terms_and_conditions;
    /**
     * The switch's checked state mirrors the tracking flag. getGATrackingFlag detaches the
     * listener while it sets the state from code, so only user toggles reach setGATrackingFlag.
     */
    SwitchCompat ga_tracking_check_box;
    /**
     * Row that holds the switch. onCreateView makes it visible unconditionally, whatever the
     * flag's value.
     */
    RelativeLayout rl_ga_tracking;
    /**
     * Obtained from AzureServiceClient.getClient with the host activity. Here it is used only to
     * open the sync table below.
     */
    MobileServiceClient mClient;
    //Offline Sync Table
    private MobileServiceSyncTable<CoatsGATracking> gaTrackingMobileServiceSyncTable;
    /**
     * Rows read for the current customer. The list starts empty, getGATrackingFlag replaces it
     * with a fresh read result, and setGATrackingFlag appends the row it inserts. Element 0
     * supplies both the value shown on the switch and the id that later toggles update. Background
     * threads write the list and the main thread reads it.
     */
    List<CoatsGATracking> coatsGATrackings;
    /**
     * Wraps shared preferences. It holds the local copy of the tracking flag, which sets the
     * switch's first value and is rewritten on each toggle and after a successful read.
     */
    UserSharedPreference userSharedPreference;

    /**
     * Builds the views, opens the sync table, renders the text and then starts the remote read.
     * The switch gets its preference value and listener before that read begins, so the screen
     * shows a value at once and any later change from the server arrives in getGATrackingFlag's
     * onPostExecute.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. Passing true would attach it a second time.
        view = inflater.inflate(R.layout.fragment_terms_and_condtions, container, false);
        tv_terms_and_conditions = (TextView) view.findViewById(R.id.tv_terms_and_conditions);
        ga_tracking_check_box = (SwitchCompat) view.findViewById(R.id.ga_tracking_check_box);
        rl_ga_tracking = (RelativeLayout) view.findViewById(R.id.rl_ga_tracking);
        // Built from the host activity. The two background tasks build their own instances from
        // getContext to read the customer id, while the main-thread code uses this one.
        userSharedPreference = new UserSharedPreference(getActivity());
        // Each onCreateView asks for the client again, so a recreated view gets a table handle
        // from whatever getClient returns at that time.
        mClient = AzureServiceClient.getClient(getActivity());
        // A sync table reads and writes a local store, and a pull copies server rows into that
        // store. Rows of the "ga_tracking" table are mapped to CoatsGATracking objects.
        gaTrackingMobileServiceSyncTable = mClient.getSyncTable("ga_tracking", CoatsGATracking.class);
        // Starts empty so the size checks in both tasks see zero rows until a read has filled it.
        // With it still empty, a toggle takes the insert path in setGATrackingFlag.
        coatsGATrackings = new ArrayList<>();

        String terms_and_conditions_text = "<h3><b>Terms and Conditions</b></h3><br>" +
                "In accessing or using the Coats Colour Express and Coats eComm electronic applications found at http://wcs.portal.example " +
                "(each a \u201cCoats Application\u201d, collectively the \u201cCoats Applications\u201d), " +
                "you and the entity you are authorized to represent (\"Buyer\")" +
                " are deemed to have read and agreed to the following terms and conditions (\"Terms and Conditions\"), " +
                "which cover both your use of the Coats Applications and any " +
                "orders (including any sample or bulk orders) agreed between you and us in accordance with these Terms and Conditions (\u201cOrders\u201d). " +
                "These Terms and Conditions shall commence and apply from the date that you first access or use the Coats Applications, irrespective of whether or not any Orders have been agreed.<br><br>" +
                "1. Terminology.<br><br>The following terminology applies to these Terms and Conditions: \u201cyou\u201d and \u201cyour\u201d refers to the Buyer and the person accessing Coats Applications on behalf of the Buyer and accepting these Terms and Conditions on behalf of the Buyer. " +
                "\u201cWe\u201d, \u201cour\u201d, \u201courselves\u201d and \"us\", each refers to Coats and its group companies, divisions, subsidiaries and affiliates (\"Seller\"). " +
                "Any use of the above terminology or other terms defined in these Terms and Conditions in the singular or plural, whether or not in capitalization and references to \"he\", \"she\" or \"they\", are taken as interchangeable and therefore as referring to same.<br><br>" +
                "2.\tContract between You and Us<br><br>" +
                "\t\t\t\t1.\tThese Terms and Conditions, our Website Terms and Conditions\u00a0https://www.vendor.example/en/Legal and the Privacy Policy\u00a0https://www.vendor.example/en/Privacy-and-Cookie-Policy\u00a0published on our web site (collectively, the \"Agreements\"), " +
                "tell you information about us and the legal terms and conditions on which we provide you with access to these Coats Applications and sell any of the products listed (the \"Products\") to you. " +
                "The Agreements shall apply to any Orders concluded " +
                "in accordance with Clause D below unless and to the extent that such Orders are " +
                "governed by any other agreement between you and us which " +
                "is expressly stated to override these Terms and Conditions.\n" +
                "<br>\t\t\t\t\t2.\tIn the event of any inconsistency between these Terms and Conditions and any term of any of the other Agreements, " +
                "such term of these Terms and Conditions shall prevail to the extent necessary " +
                "to resolve the inconsistency.\n" +
                "<br>\t\t\t\t3.\tYou confirm that you have authority to bind any entity or " +
                "business on whose behalf you use these Coats Applications and/or on whose behalf you purchase Products using the Coats Applications.\n" +
                "<br><br>3.\tUse of the Coats Applications<br>" +
                "\t\t\t\t1.\tYou can use Coats Applications to save your basic information within your password-protected account.\n" +
                "<br>\t\t\t\t2.\tYou can use Coats Applications to request thread product samples online by colour and quantity.\n" +
                "<br>\t\t\t\t3.\tYou can use Coats Applications to place online orders with us. " +
                "However, any Orders only become binding on us following confirmation in accordance with Clause D below. Any pricing offers and payment terms you have in place with us may be displayed on Coats Applications but will be confirmed as part of any Order in accordance with Clause D below.\n" +
                "<br>\t\t\t\t4.\tYou can use the Coats Applications to track the status information of your Orders. " +
                "Your Order status will be updated by us as and when necessary.\n" +
                "<br>\t\t\t\t5.\tYou can use Coats Applications to access and print copies of any delivery " +
                "notes associated with your Orders.\n" +
                "<br>\t\t\t\t6.\tYou can use Coats Applications to view your outstanding invoices " +
                "associated with your Orders.\n" +
                "<br>\t\t\t\t7.\tYour use of Coats Applications is governed by our Website Terms and Conditions\u00a0https://www.vendor.example/en/Legal\u00a0and the Privacy Policy\u00a0https://www.vendor.example/en/Privacy-and-Cookie-Policy\u00a0published on our website\n" +
                "<br>\t\t\t\t8.\tAs the owner and manager of the Coats Applications, we have the right to regulate, supervise and manage " +
                "the scope of operational activities performed by you in Coats Applications. " +
                "Any aspect of the Coats Applications may be changed, supplemented, deleted or updated without notice, at our sole discretion.\n" +
                "<br>\t\t\t\t9.\tThe information on Coats Applications is provided on an \"as is\" basis. To the fullest extent permitted by law, we:\n" +
                "<br>\t\t\t\t\t\t\t\ta.\texclude all representations and warranties relating to Coats Applications and its contents or which is or " +
                "may be provided by us, including but not limited to accuracy, completeness, reliability or security in Coats Applications; and\n" +
                "<br>\t\t\t\t\t\t\t\tb.\texclude all liability for damages arising out of or in connection with your use or inability to use Coats Applications. " +
                "This includes, without limitation, loss of business or profits (whether or not the loss of such profits was " +
                "foreseeable, arose in the normal course of things or you have advised us of the possibility " +
                "of such potential loss) or business opportunity, loss of goodwill, loss of anticipated savings, " +
                "loss or corruption of data and information, damage caused to your computer, computer software, " +
                "systems and programs and the data therein, or any other indirect, consequential and incidental loss;\n" +
                "<br>\t\t\t\tprovided that nothing in these Terms and Conditions limits or excludes our liability for (i) death or personal injury caused by our negligence, or (ii) fraud or fraudulent misrepresentation.\n" +
                "<br>\t\t\t\t10.\tWe do not warrant that the Coats Applications will operate uninterrupted or that they will be free from defects or errors that " +
                "do not materially affect such performance. We shall not be liable to you for the availability of the Coats Applications.\n" +
                "<br>\t\t\t\t11.\tWe reserve the right to change these Terms and Conditions from time to time as we see fit and your continued use " +
                "of Coats Applications and/or the conclusion of any Orders will signify your acceptance of such changes. You are therefore advised to review these Terms and Conditions on a regular basis.\n" +
                "<br><br>4.\tOrdering Procedure\n" +
                "<br>\t\t\t\t1.\tYou can use Coats Applications to request and order Products from us. " +
                "The Coats Applications allows you to check and amend any errors before submitting any such requests to us. Orders becomes binding on you when you \u2018Submit\u2019 your requests within the Coats Applications.\n" +
                "<br>\t\t\t\t2.\tWe will acknowledge your request by email and:\n" +
                "<br>\t\t\t\t\t\t\t\t1.\tsend an e-mail confirmation of our acceptance; or\n" +
                "<br>\t\t\t\t\t\t\t\t2.\tupdate your online order status on the Coats Applications to Order in progress;\n" +
                "(each a \"Confirmation\"). Following Confirmation of an Order, we will arrange for the Products within your Order to be delivered in accordance with the timescales set out in the Confirmation.\n" +
                "<br>\t\t\t\t3.\tWhere you Order from a sample, you accept such sample is representative of the relevant Product(s) within your Order and may differ " +
                "slightly as a result of the manufacturing process.\n" +
                "<br>\t\t\t\t4.\tEvery time you request a Product from us, the Terms " +
                "and Conditions in force at the time of the Confirmation shall apply to the relevant Order.\n" +
                "<br>\t\t\t\t5.\tYou are responsible for the accuracy and completeness of the information of the " +
                "request for Products submitted through Coats Applications. If there is any dispute arising from the contents of the Order or any other related transactional documents, the information on Coats Applications the Confirmation shall prevail.\n" +
                "<br>\t\t\t\t6.\tIf the Coats Applications are unavailable at any time, in full or in part, please submit your order requests via your Coats commercial sales representative or your local Coats customer services team.\n" +
                "<br><br>5.\tTerms applicable to Orders\n" +
                "<br>\t\t\t\t1.\tEach Order shall constitute a separate contract between you and us, " +
                "incorporating the provisions of these Terms and Conditions. " +
                "Unless expressly agreed otherwise in writing, these Terms " +
                "and Conditions are the only terms and conditions upon which we shall supply the Products to " +
                "you and shall apply to the exclusion of all other terms and conditions including any terms and conditions which you purport to apply (for example, on any purchase order or other form).\n" +
                "<br>\t\t\t\t2.\tThe quantity and description of the Products for each " +
                "Order shall be as set out in the Confirmation. " +
                "All samples, drawings, descriptive and illustrative matter and advertising issued or published by us whether in catalogues, brochures, " +
                "websites, other promotional material or otherwise are for the sole purpose of giving an approximate idea of the relevant Products.\n" +
                "<br>\t\t\t\t3.\tAny warranties or liabilities in respect of Products sold by sample shall be excluded to the fullest extent permissible by law.\n" +
                "<br>\t\t\t\t4.\tDelivery of each Order shall occur as communicated by us " +
                "from time to time either by e-mail or checking your Order status within the Coats Applications. " +
                "Delivery of the Products will not be of the essence of the Order.\n" +
                "<br>\t\t\t\t5.\tWhere an Order is for collection by you, you shall collect the Products from our premises as notified to you in the " +
                "relevant Confirmation and shall load them onto the collecting vehicle. " +
                "You shall collect the Products during normal business hours from the " +
                "day on which we inform you that the Products are available for collection. " +
                "Failure by you to collect the Products within such timescales shall be without prejudice to your obligation to pay us for the Products in accordance with the applicable payment terms. " +
                "Delivery of the Products shall be deemed to occur at the time of collection " +
                "(prior to loading). For the purposes of Clause \u200eE9 below, the Warranty Period shall commence at the time of collection (prior to loading) or, if earlier, on expiry of the period for collection specified in this Clause E5.\n" +
                "<br>\t\t\t\t6.\tWhere an Order is for delivery by us, we shall deliver the Products to you at the address in the relevant Confirmation. Delivery of the Products shall be deemed to occur when they arrive at the delivery address.\n" +
                "<br>\t\t\t\t7.\tWhilst you may place an Order at any time, your Order will only be processed during normal business hours (9am \u2013 5pm local time). " +
                "If you submit your Order outside of normal business hours your Order will be processed the next business day. " +
                "For the avoidance of doubt, if you submit your Order after 5pm on a Friday (local time), the earliest your Order will be processed is after 9am on the following Monday (excluding national holidays, in which case your Order will be processed on the next business day).\n" +
                "<br>\t\t\t\t8.\tUnless a cancellation right is expressly provided for in the Order Form, " +
                "the Buyer shall not be entitled to cancel the Order for Products set out in the Order Form at any time after the date of this Agreement.\n" +
                "<br>\t\t\t\t9.\tWe warrant to you that, during the Warranty Period, the Products shall conform to the product description on the Coats Applications / provided with the Products in all material respects. \u201cWarranty Period\u201d means the period starting on delivery of the Products and ending on the earlier of: (a) the time at which the relevant Product is incorporated into another product or used in a manufacturing process; or (b) the expiry of a period of 30 days from and including the date of delivery.\n" +
                "<br>\t\t\t\t10.\tIf, at any time during the Warranty Period, you become aware of a breach of the warranty at Clause E9, you shall:\n" +
                "<br>\t\t\t\t\t\t\t\t1.\tgive written notice of the breach to us, such notice to be given immediately but no later than 5 days after you become aware of the breach;\n" +
                "<br>\t\t\t\t\t\t\t\t2.\tat our option, either return to us (at our cost) the relevant Product or permit us or our agent or sub-contractor to inspect it at your premises; and\n" +
                "<br>\t\t\t\t\t\t\t\t3.\tprovide to us all information and assistance which we may reasonably require to investigate the alleged breach.\n" +
                "<br>\t\t\t\t11.\tSubject to Clause E12, our only liability for breach of the warranty at Clause E9 shall be, at our option, to replace the relevant Product or refund the price paid in respect of the relevant Product or, if agreed by the parties, to reduce the price for the relevant Product by a sum which is equitable in the circumstances.\n" +
                "<br>\t\t\t\t12.\tWe shall not have any liability for a breach of the warranty at Clause E9 if or to the extent that:\n" +
                "<br>\t\t\t\t\t\t\t\t1.\tyou do not comply with your obligations at Clause E10 in respect of the breach;\n" +
                "<br>\t\t\t\t\t\t\t\t2.\tthe relevant defect was caused by damage in transit after Delivery;\n" +
                "<br>\t\t\t\t\t\t\t\t3.\tthe relevant defect was caused or exacerbated by any use, " +
                "handling, alteration, installation, repair, maintenance, storage or " +
                "failure to comply with instructions provided with the Product by you or any of your officers, employees, agents, customers or sub-contractors;\n" +
                "<br>\t\t\t\t\t\t\t\t4.\tthe Products have been incorporated into any other product; or\n" +
                "<br>\t\t\t\t\t\t\t\t5.\tyou make further use of the relevant Product after discovering " +
                "the relevant breach.\n" +
                "<br>\t\t\t\t13.\tExcept as expressly set out in this Clause E, all warranties, " +
                "conditions and other terms implied by law (whether by statute, " +
                "common law or otherwise) are excluded from all Orders to the fullest extent permitted by law.\n" +
                "<br>\t\t\t\t14.\tRisk of damage to or loss of the Products shall pass to you on Delivery. " +
                "Legal and beneficial ownership of the Products shall not pass to you until we have received in full in cleared funds all sums due in respect of the Products.\n" +
                "<br>\t\t\t\t15.\tUntil ownership of the Products has passed to you, you shall:\n" +
                "<br>\t\t\t\t\t\t\t\t1.\thold the Products on a fiduciary basis as our bailee;\n" +
                "<br>\t\t\t\t\t\t\t\t2.\tstore the Products (at no cost to us) separately from all other goods of yours or any third party in such a way that they remain readily identifiable as our property; and\n" +
                "<br>\t\t\t\t\t\t\t\t3.\tmaintain the Products in the condition in which they were supplied.\n" +
                "<br>\t\t\t\t16.\tWe shall be entitled to recover payment for the Products (including by way of court action) notwithstanding that ownership of any of the Products has not passed from us.\n" +
                "<br>\t\t\t\t17.\tYou grant us, our agents, employees and sub-contractors an irrevocable licence at any time to enter any premises where the Products are or may be stored in order to inspect them, or, where your right to possession, use and resale has terminated, to recover them.\n" +
                "<br>\t\t\t\t18.\tOur rights contained in Clauses E14 to E17 shall survive expiry or " +
                "termination of the relevant Order or the Agreements however arising.\n" +
                "<br>\t\t\t\t19.\tNothing in any Order shall limit or exclude the liability of either party for:\n" +
                "<br>\t\t\t\t\t\t\t\t1.\tdeath or personal injury resulting from negligence;\n" +
                "<br>\t\t\t\t\t\t\t\t2.\tfraud or fraudulent misrepresentation;\n" +
                "<br>\t\t\t\t\t\t\t\t3.\tany liability to pay the price for any Products; or\n" +
                "<br>\t\t\t\t\t\t\t\t4.\tany liability which cannot be limited or excluded by applicable law.\n" +
                "<br>\t\t\t\t20.\tSubject to Clause E19, the total aggregate liability (whether in contract, misrepresentation (whether tortious or statutory), tort (including negligence), restitution, breach of statutory duty or otherwise) " +
                "of us arising out of or in connection with any loss or damage suffered by you under or in connection with an Order shall be limited to: (i) the total sums actually paid by you to us pursuant to that Order; or (ii) $100,000, whichever is the lower at the time the claim is made.\n" +
                "<br>\t\t\t\t21.\tSubject to Clause E19, neither party shall have any liability (whether in contract, " +
                "misrepresentation (whether tortious or statutory), tort (including " +
                "negligence), restitution, breach of statutory duty or otherwise) under or " +
                "in connection with any Order in respect of any: (i) indirect or consequential losses, " +
                "damages, costs or expenses; (ii) loss of actual or anticipated profits; " +
                "(iii) loss of contracts, loss of business or loss of opportunity; (iv) loss of use of money; " +
                "(v) loss of anticipated savings; (vi) loss of revenue or ex gratia payments; (vii) loss of goodwill or reputation; (viii) loss of operation time; or (ix) loss of, damage to or corruption of, data (in each case, except (i), " +
                "whether such losses are direct, indirect, consequential or otherwise, and, in each case, including (i) regardless of whether or not the party has been notified of the possibility of such loss, " +
                "damage, cost or expense).\n" +
                "<br>\t\t\t\t22.\tWe shall be entitled to invoice you for each Order as specified in the Confirmation and you shall pay the price for the Products to us in accordance with this Clause E22 and Clauses E23 to E31. Each invoice shall set out the prices payable and the due date for payment shall be 14 days after the invoice date unless expressly agreed in writing otherwise.\n" +
                "<br>\t\t\t\t23.\tAll prices are exclusive of carriage and delivery costs which shall be payable by you in addition to the price.\n" +
                "<br>\t\t\t\t24.\tAll prices and any other amounts paid or payable pursuant to any Order or these Terms " +
                "and Conditions are exclusive of Sales Tax (if applicable). \u201cSales Tax\u201d means any applicable " +
                "national, federal, state and local sales, use, value added, services, goods and services, turnover, excise and other similar or corresponding taxes, fees and surcharges or equivalent indirect tax imposed in any other jurisdiction. " +
                "If Sales Tax is so chargeable, you must pay to us or otherwise account for and pay to the relevant " +
                "taxing authority (as the case may be) an amount equal to the Sales Tax chargeable in addition to the prices or such other amounts due, " +
                "subject (where applicable) to receipt of a valid Sales Tax invoice from us for the amount of Sales Tax chargeable in addition.\n" +
                "<br>\t\t\t\t25.\tYou shall (where applicable) account for acquisition Sales Tax in respect " +
                "of the prices and comply with (and/or co-operate with us in connection therewith) " +
                "any notifications, reporting and filing obligations related thereto.\n" +
                "<br>\t\t\t\t26.\tYou shall pay all amounts due under any Order or these Terms and Conditions in full without any deduction or withholding except as required by law. " +
                "Without limiting the foregoing, in the event that payment of any sums due to us from you becomes subject to any deduction or withholding in respect of or on account of tax, " +
                "you shall pay to us such additional sum as may be required in order that the net amount actually received and retained by us (after such deduction or withholding has been made) shall be equal to the full amount that would have been received and retained by us had no such deduction or withholding been required to be made.\n" +
                "<br>\t\t\t\t27.\tYou agree to pay (including pursuant to Clause E24), and to indemnify and hold us harmless from, any tax levied upon the purchase, provision, importation, " +
                "exportation and/or delivery of the Products or provision of services related thereto and/or related to the performance of obligations or exercise of rights under any Order and/or " +
                "these Terms and Conditions and you shall take all necessary steps to comply with and/or co-operate with us in respect of compliance with and/or completion of any administrative filing, record-keeping or reporting obligations in relation to the foregoing.\n" +
                "<br>\t\t\t\t28.\tFor the avoidance of doubt, if, as a result of any assignment of its rights or obligations " +
                "in accordance with these Terms and Conditions, you (including your assignees(s)) has an obligation to withhold or deduct any taxes on payments made to us which would not otherwise have been the case, you (including your assignees(s)) will pay to us such additional sum as shall ensure that we receive and retain a net sum equal to the full amount we would have received and retained in the absence of any such assignment.\n" +
                "<br>\t\t\t\t29.\tYou shall pay us by any payment method reasonably stipulated by us. " +
                "No payment shall be considered paid until it is received by us in cleared funds in full.\n" +
                "<br>\t\t\t\t30.\tIf you are late in paying any part of any monies due pursuant to " +
                "any Order, we may (without prejudice to any other right or remedy available whether under these Terms and Conditions, any other agreement between the parties or otherwise) do any or all of the following: (i) charge interest on the amount due but unpaid at a rate of 5% per annum from the due date until payment (after as well as before judgment), such interest to run from day to day and to be compounded monthly; and/or (ii) suspend the performance of our obligations under these Terms and Conditions or any Orders until payment in full has been made.\n" +
                "<br>\t\t\t\t31.\tAll amounts due under or in relation to any Orders shall be paid in full without any deduction or withholding other than as required by law and you shall not be entitled to assert any credit, set off or counterclaim against us in order to justify withholding payment of any such amount in whole " +
                "or in part.\n" +
                "<br><br>6.\tTermination of access to Coats Applications\n" +
                "You agree that we, at our sole discretion, may terminate or suspend your use of the Coats Applications at any time and for any reason. " +
                "In addition, you agree that we shall not be liable to you or to any third party for any termination or suspension of your access to the Coats Applications.\n" +
                "<br><br>7.\tUser Identity and password management\n" +
                "<br>\t\t\t\t1.\tYou shall treat the user identity and its login password provided by us as confidential.\n" +
                "<br>\t\t\t\t2.\tYou shall be responsible for the activities that occur under any use of your user identity and login password. " +
                "This user identity and login password cannot be borrowed by or disclosed or transferred to a third party under any circumstances. " +
                "We shall not be liable for any loss, liabilities or damages arising from the unauthorized access to the Coats Applications by any third party using your user identity and login password as a result of your failure to comply with any of your obligations under these Terms and Conditions.\n" +
                "<br>\t\t\t\t3.\tWhere your login password has been lost or forgotten or stolen or " +
                "you suspect or are aware of any unauthorized use of your user identity and login password, " +
                "you must immediately contact a customer service officer closest to your region. Details of global regional contacts can be found here\n" +
                "<br>\t\t\t\t4.\tYou should be aware that any user identity and its login password will expire automatically if such information has not been used to login to Coats Applications for a period of six consecutive (6) months.\n" +
                "<br>\t\t\t\t5.\tWe will treat any request for Products submitted under your user identity as an authorized procurement offer from you to enter into an Order.\n" +
                "<br><br>8.\tData protection\n" +
                "<br>\t\t\t\t1.\tOur Privacy Policy set out here governs the use of personal data collected from or provided by you during your access or use of Coats Applications. " +
                "With respect to any individual whose personal data is provided by you to us, you hereby warrant and represent to us that you have obtained all necessary consents for the processing " +
                "of such personal data, including any necessary international transfer of such data to Hong Kong or other countries.\n" +
                "<br>\t\t\t\t2.\tYou acknowledge and accept that we will use our e-mail address you provide as the primary method of communication with you. " +
                "We may pass your e-mail address and contact details to our third party suppliers in order to fulfil our obligations under this Agreement.\n" +
                "<br><br>9.\tConfidentiality\n" +
                "<br>\t\t\t\t1.\tEach party undertakes to keep confidential any Confidential Information relating to the other party which it obtains under or in connection with the Agreements or " +
                "any Orders and not to use such information or disclose it to any other person, other than as permitted under this Clause I. " +
                "\u201cConfidential Information\u201d means in relation to each party (which in respect of us, includes our affiliates), " +
                "all information relating to the business and/or operations of that party (whether such information is disclosed in writing, orally, by visual presentation, by means of providing access to such information or otherwise) including any such information subsisting in any intellectual property rights of the relevant party or its affiliates, " +
                "any such information which is commercially sensitive or price sensitive, and the provisions and subject matter of any Orders.\n" +
                "<br>\t\t\t\t2.\tWe may disclose any Confidential Information which relates to you to our affiliates or any relevant directors, employees, advisers and agents of ours or our affiliates; " +
                "or where necessary for the provision of the Products, any of our subcontractors, provided that such information is disclosed solely for the purposes of the Agreements or an Order and provided that we " +
                "ensure that such recipient complies with confidentiality obligations which are no less onerous than those set out in this Clause I.\n" +
                "<br>\t\t\t\t3.\tClause I1 shall not apply to the disclosure of Confidential Information with the prior written consent of the disclosing party or if and to the extent:\n" +
                "<br>\t\t\t\t\t\t\t\t1.\trequired by applicable law, any competent regulatory authority or recognised stock exchange;\n" +
                "<br>\t\t\t\t\t\t\t\t2.\tany information is independently developed by the recipient without the use of the Confidential Information;\n" +
                "<br>\t\t\t\t\t\t\t\t3.\tany information is already known by the recipient at the time of its receipt (as evidenced by its written records);\n" +
                "<br>\t\t\t\t\t\t\t\t4.\tany information is acquired from a third party owing no obligation of confidence to the disclosing party in respect of that information; or\n" +
                "<br>\t\t\t\t\t\t\t\t5.\tthat such information is in the public domain other than through breach of this Clause I,\n" +
                "provided that any Confidential Information shall only be disclosed pursuant to Clause \u200eI3a above by either party after " +
                "notification to the party to which the information relates if such notification is reasonably practicable and lawful in the circumstances.\n" +
                "<br>\t\t\t\t4.\tNothing in this Clause I shall prevent us from referring publicly to the fact that we have provided the Products to you for the purposes of any tenders, pitches or other promotional activities.\n" +
                "<br><br>10.\tForce Majeure\n" +
                "<br>\t\t\t\t1.\tA \"Force Majeure Event\" means an event the occurrence of which " +
                "is beyond the reasonable control of either party, including an Act of God, war, explosions, fires, floods, tempests, earthquake, insurrection, acts of terrorism, riot, civil disturbance, rebellion, strike, lock-out or labour dispute but not a strike, lock-out or labour dispute involving you or any of your affiliates.\n" +
                "<br>\t\t\t\t2.\tIf a Force Majeure Event occurs which prevents a party (the \"Affected Party\") " +
                "from performing any of its obligations to the other (the \"Other Party\"), " +
                "the Affected Party shall not be liable to the Other Party and shall be released from its obligations to the extent that its ability to perform such obligations has been affected by the Force Majeure Event.\n" +
                "<br>\t\t\t\t3.\tThe Affected Party shall promptly notify the Other Party of any Force Majeure Event and provide an estimate of its likely impact and duration. " +
                "If the impact of the Force Majeure Event upon the Affected Party prevents it from performing a substantial part of its obligations under any Order for a period of 60 consecutive days, the Other Party may, by giving no less than 14 days\u2019 written notice, " +
                "terminate that Order (in respect of all or some of those Products which have been affected by the Force Majeure Event) with immediate effect and without liability to the Affected Party. " +
                "No damages, losses, costs or expenses shall be payable by the Affected Party to the Other Party in relation to any non-performance or termination resulting from a Force Majeure Event.\n" +
                "<br>\t\t\t\t4.\tThis Clause J shall not apply to any payment obligations under these Terms and Conditions or any Order.\n" +
                "<br><br>11.\tAnti-Corruption and Human Rights\n" +
                "<br>\t\t\t\t1.\tYou represent that you shall (and shall ensure that your affiliates, representatives, agents, " +
                "sub-contractors, suppliers and employees shall) comply with all applicable anti-bribery laws and " +
                "regulations, including the US Foreign Corrupt Practices Act and the UK Bribery Act 2010.\n" +
                "<br>\t\t\t\t2.\tYou warrant that you shall not (and shall ensure that your affiliates, representatives, agents, sub-contractors, suppliers and employees shall not) give, offer or pay (either directly or through a third party) the payment of any financial or other advantage to any third parties, which would cause us, our affiliates or any group companies or agents to be in violation of any applicable anti-corruption laws, including the US Foreign Corrupt Practices Act and the UK Bribery Act 2010.\n" +
                "<br>\t\t\t\t3.\tYou shall disclose to us all payments you (and/or your affiliates, " +
                "representatives, agents, sub-contractors, suppliers and employees) have made, are obligated to make or intend to make to any agents, " +
                "brokers, intermediaries or other third parties in connection with the awarding of any Orders.\n" +
                "<br>\t\t\t\t4.\tYou shall (and shall ensure that your affiliates, representatives, " +
                "agents, sub-contractors, suppliers and employees shall) comply with all applicable child labour and human rights laws, " +
                "including all conventions or guidelines in relation to the " +
                "prevention of child labour adopted by the International Labour Organisation " +
                "(or a similar or replacement body), including the Minimum Age Convention, and the European Convention on Human Rights (or similar conventions for the protection of human rights adopted anywhere in the world).\n" +
                "<br>\t\t\t\t5.\tIf you breach the relevant provisions of this Clause K, or otherwise act in contravention of anti-corruption legislation or human rights law then we shall have the right terminate the Agreements and all or any Orders without notice and with immediate effect.\n" +
                "<br><br>12.\tNotice\n" +
                "<br>\t\t\t\t1.\tExcept as otherwise expressly provided, any notice or other communication from any party to the other party which is required to be given under the Agreement (\"Notice\") must " +
                "be provided via the Coats Applications. Where the Coats Applications is unavailable, such notices must be given in writing, signed by or on " +
                "behalf of the sender, and be addressed contact a customer service officer closest to your region. Details of global regional contacts can be found here.\n" +
                "<br>\t\t\t\t2.\t" +
                "in respect of us and the individual with " +
                "an account on the Coats Applications in respect of you.\n" +
                "<br>\t\t\t\t3.\tAny Notice shall be deemed to have been served only if delivered by hand, " +
                "at the time and date of delivery, or if sent by courier, at the time and date of " +
                "delivery (such date as evidenced by the courier\u2019s records), or if sent by email, upon notification of receipt or, if sooner, once the hard copy is sent.\n" +
                "<br><br>13.\tEntire Agreement\n" +
                "<br>\t\t\t\t1.\tThe Agreements and each Order shall constitute " +
                "the entire agreement between the parties in relation to its respective subject matter, " +
                "and replaces and extinguishes all prior agreements, draft agreements, arrangements, " +
                "undertakings or collateral contracts of any nature made by the parties, whether oral or written, " +
                "in relation to such subject matter.\n" +
                "<br>\t\t\t\t2.\tEach party acknowledges that in entering into the Agreements and " +
                "each Order, it is not relying on, and shall have no rights or remedies (whether in tort (including negligence), under statute or otherwise) in respect of any statements, collateral or other warranties, assurances, undertakings or representations (whether innocently or negligently made) by the other party in relation to the subject matter of the Agreements and the relevant Order(s), " +
                "except for those rights and remedies available under the Agreements.\n" +
                "<br>\t\t\t\t3.\tNothing in this Clause M shall exclude or restrict the liability of either party arising out of fraud, " +
                "fraudulent misrepresentation or fraudulent concealment.\n" +
                "<br><br>14.\tGeneral\n" +
                "<br>\t\t\t\t1.\tYou shall not assign or transfer or subcontract any of your rights, benefits " +
                "or obligations under the Agreements or any Order without our prior written consent (not to be unreasonably withheld or delayed).\n" +
                "<br>\t\t\t\t2.\tWe may assign or transfer (by operation of law or otherwise) our rights and obligations under the Agreements or any Orders to any of our affiliates. " +
                "We may sub-contract any of our rights or obligations under the Agreements or any Orders to a third party (including any of our affiliates) and we accept liability for the acts and omissions of any sub-contractors as if they were acts or omissions of our own.\n" +
                "<br>\t\t\t\t3.\tThe rights, powers and remedies provided in the Agreements and under any Order to us are (except as expressly provided) cumulative " +
                "and not exclusive of any rights, powers and remedies provided by applicable law, or otherwise.\n" +
                "<br>\t\t\t\t4.\tNothing in the Agreements or any Order shall be deemed to constitute a partnership, " +
                "or create a relationship of principal and agent for any purpose between the parties.\n" +
                "<br>\t\t\t\t5.\tThe failure to exercise, or delay in exercising, a right, power " +
                "or remedy provided by the Agreements, any Orders, or by applicable law shall not constitute a waiver of that right, power or remedy. " +
                "If a party waives a breach of any provision of the Agreements or any Order it shall not operate as a waiver of a subsequent breach of that provision, or as a waiver of a breach of any other provision. " +
                "Any waiver must be given in writing and signed by an authorised representative of the party providing the waiver.\n" +
                "<br>\t\t\t\t6.\tA person who is not a party to the Agreements or an Order may not enforce any of its provisions under any legislation otherwise entitling it to do so.\n" +
                "<br>\t\t\t\t7.\tIf any provision, or part of a provision, of the Agreements or any Order, " +
                "is found by any court or authority of competent jurisdiction to be illegal, invalid or unenforceable, that provision or part-provision shall be deemed not to form part of the Agreements or Order (as applicable) and the legality, validity or " +
                "enforceability of the remainder of the provisions of the Agreements and Orders shall not be affected, unless otherwise stipulated under applicable law.\n" +
                "<br><br>15.\tGoverning Law and Jurisdiction\n" +
                "<br>\t\t\t\t1.\tThese Terms and Conditions (including all Orders) and any dispute or claim arising out of or in connection with either these Terms and Conditions, " +
                "any Order or their subject matter or formation (including any dispute or claim relating to non-contractual obligations) shall be governed by and construed in " +
                "accordance with English law and subject to the exclusive jurisdiction of the courts of England and Wales.\n" +
                "<br>\t\t\t\t2.\tIf any dispute arises between the parties under or in relation to " +
                "these Terms and Conditions, any Order or the performance, validity or enforceability of " +
                "either (\"Dispute\") then it shall first be referred to the parties\u2019 account representatives. " +
                "If it cannot be resolved to the satisfaction of both parties within ten (10) business days of such referral, " +
                "the parties may commence proceedings in accordance with the remainder of this Clause O.\n" +
                "<br>\t\t\t\t3.\tNothing contained in the Agreements or any Order shall limit a party\u2019s right " +
                "to obtain any provisional remedy, including an injunction, an order for possession, " +
                "an order for specific performance or any other non-monetary relief from any court of competent jurisdiction as may be necessary in such party\u2019s sole judgement to protect its intellectual property rights or any other of its proprietary interests (including its Confidential Information) or its good name, goodwill, reputation or image.\n";
        // Converts the markup to styled text once per view creation. The TextView shows the
        // resulting spans instead of the raw tags.
        tv_terms_and_conditions.setText(Html.fromHtml(terms_and_conditions_text));
        // Makes the switch row visible on every creation, without depending on the stored flag or
        // on the remote read.
        rl_ga_tracking.setVisibility(View.VISIBLE);
        // Shows the last value saved on this device straight away, before the network read
        // finishes. This runs before the listener is attached, so this setChecked does not start a
        // write.
        ga_tracking_check_box.setChecked(userSharedPreference.getGATrackingFlag());
        // Attached only after the initial setChecked. If it were attached earlier, setting the
        // stored value would count as a toggle and start setGATrackingFlag on every screen
        // creation.
        ga_tracking_check_box.setOnCheckedChangeListener(onCheckedChangeListener);
        // Starts the background refresh, which shows a blocking dialog and may later replace both
        // the switch state and the preference with the server's value.
        getGATrackingFlag();
        return view;
    }

    /**
     * Kept in a field so getGATrackingFlag can detach this exact instance and attach it again
     * around its own setChecked call. Both user taps and any setChecked made while it is attached
     * reach it.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The local preference is written before the remote task starts. The screen's next
            // creation therefore shows the new value even if the table calls in setGATrackingFlag
            // fail.
            userSharedPreference.setGATrackingFlag(isChecked);
            // Starts the remote write with the same boolean. Each toggle starts its own task and
            // dialog.
            setGATrackingFlag(isChecked);
        }
    };

    /**
     * Runs each time the fragment returns to the foreground, not only on first display.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Sets the shared action bar title on every resume, so returning from another screen
        // restores this screen's title. "T&C".toUpperCase() yields "T&C" unchanged, and 18 is
        // passed through as given.
        CustomActionBar.initActionBar("T&C".toUpperCase(), 18);
    }

    /**
     * Stores the flag in the sync table for the current customer. It picks update or insert from
     * coatsGATrackings, then pulls that customer's rows again. checked is final so the anonymous
     * task can capture it.
     */
    private void setGATrackingFlag(final boolean checked) {

        // A new dialog is made for each call, bound to the activity the fragment has at call time.
        // onPreExecute shows it and onPostExecute dismisses it.
        final ProgressDialog progressDialog = new CustomProgressDialog(getActivity());

        // runAsyncTask uses the parallel executor where it exists, so this task may run at the
        // same time as a getGATrackingFlag task that is still in progress.
        runAsyncTask(new AsyncTask<Void, String, String>() {
            @Override
            protected void onPreExecute() {
                // onPreExecute runs on the main thread before doInBackground starts, so the dialog
                // is up before any table call.
                super.onPreExecute();
                progressDialog.setMessage("Please wait..");
                progressDialog.show();
                // A non-cancelable dialog cannot be dismissed with back or an outside tap, so the
                // user waits until onPostExecute dismisses it.
                progressDialog.setCancelable(false);
            }

            @Override
            protected String doInBackground(Void... params) {

                // Built from getContext on the background thread to read the customer id that tags
                // the row.
                UserSharedPreference userSharedPreference = new UserSharedPreference(getContext());
                // The customer id goes both into the row and into the query that filters the later
                // pull.
                int customerId = userSharedPreference.getCustomerId();
                // A fresh object carries the whole row. Its three fields are set below before it
                // is written.
                CoatsGATracking coatsGATracking = new CoatsGATracking();
                coatsGATracking.setCustomer_id(customerId);
                // The table stores the flag as an integer, so true is written as 1 and false as 0.
                coatsGATracking.setGa_tracking_flag(checked ? 1 : 0);
                // If a read or an earlier insert left at least one row, that row's id is reused,
                // so the same row is overwritten. Example: with one row of id "x" in the list, the
                // row is sent with id "x" and takes the update path. With an empty list the id is
                // null and the row is inserted.
                coatsGATracking.setId(coatsGATrackings.size() > 0 ? coatsGATrackings.get(0).getId() : null);
                try {
                    // The id alone chooses the branch, so a non-null id always updates and a null
                    // id always inserts.
                    if (coatsGATracking.getId() != null) {
                        // get() blocks this background thread until the update completes. A
                        // failure surfaces as ExecutionException and is caught below.
                        gaTrackingMobileServiceSyncTable.update(coatsGATracking).get();
                    } else {
                        // Holds the row as the insert returns it, which is then kept as element 0
                        // for later toggles.
                        CoatsGATracking coatsGATracking_inserted;
                        // get() blocks until the insert completes. The returned row carries the id
                        // the table assigned.
                        coatsGATracking_inserted = gaTrackingMobileServiceSyncTable.insert(coatsGATracking).get();
                        // Appending the inserted row makes the next toggle in this fragment take
                        // the update path. Example: the first toggle on an empty list inserts and
                        // the list size becomes 1, and the second toggle reuses element 0's id.
                        coatsGATrackings.add(coatsGATracking_inserted);
                    }
                    // Filters by customer_id and caps the result at 1000 rows. It is the same
                    // query that getGATrackingFlag builds.
                    Query getAllTasksQuery = QueryOperations.field("customer_id").eq(QueryOperations.val(customerId)).top(1000);
                    // The pull copies the server's rows that match the query into the local store
                    // and blocks until it ends. top(1000) is applied again to a query that already
                    // carries that limit.
                    gaTrackingMobileServiceSyncTable.pull(getAllTasksQuery.top(1000)).get();
                    gaTrackingMobileServiceSyncTable.read(getAllTasksQuery).get();
                } catch (InterruptedException e) {
                    // Interruption is only printed and not rethrown, so doInBackground still
                    // returns normally.
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    // A failed update, insert or pull is only printed. The preference written in
                    // the listener keeps the new value whatever happens here.
                    e.printStackTrace();
                }
                // The result is null, and onPostExecute does not use it.
                return null;
            }

            // Runs on the main thread after doInBackground has returned.
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // onPostExecute runs whether the table calls succeeded or threw, because both
                // exception types are caught in doInBackground. The dialog is dismissed unless
                // the screen was left (its activity destroyed) meanwhile.
                if (isAdded()) progressDialog.dismiss();
            }
        });
    }

    /**
     * Refreshes the flag from the sync table once per view creation. When a row exists, it
     * replaces both the switch state and the preference.
     */
    private void getGATrackingFlag() {

        // Same dialog handling as in setGATrackingFlag: made here, shown in onPreExecute and
        // dismissed in onPostExecute.
        final ProgressDialog progressDialog = new CustomProgressDialog(getActivity());

        // Started from onCreateView through runAsyncTask, so it runs off the main thread and may
        // overlap a setGATrackingFlag task.
        runAsyncTask(new AsyncTask<Void, String, String>() {
            @Override
            protected void onPreExecute() {
                // Runs on the main thread before the background read, so the dialog covers the
                // whole pull and read.
                super.onPreExecute();
                progressDialog.setMessage("Please wait..");
                progressDialog.show();
                // Set non-cancelable, so the user cannot interact with the switch until the read
                // finishes.
                progressDialog.setCancelable(false);
            }

            // Blocks on each table call in turn. Whatever it reads lands in coatsGATrackings for
            // onPostExecute and later toggles.
            @Override
            protected String doInBackground(Void... params) {
                // Builds its own preference wrapper from getContext on this thread to read the
                // customer id.
                UserSharedPreference userSharedPreference = new UserSharedPreference(getContext());
                int customerId = userSharedPreference.getCustomerId();
                // Filters by customer_id, which is read fresh on each run, and caps the result at
                // 1000 rows.
                Query getAllTasksQuery = QueryOperations.field("customer_id").eq(QueryOperations.val(customerId)).top(1000);
                try {
                    // Pull first so the local store holds the server's rows for this customer. The
                    // read then returns those rows rather than only what was stored locally
                    // before. A failed pull (offline) still reads the stored rows.
                    try {
                        // This inner catch handles only ExecutionException. An interruption here
                        // skips the read and is handled by the outer catch.
                        gaTrackingMobileServiceSyncTable.pull(getAllTasksQuery.top(1000)).get();
                    } catch (ExecutionException e) {
                        // A failed pull is printed and the read below still runs against the local
                        // store.
                        e.printStackTrace();
                    }
                    // The read's result replaces the list reference rather than adding to it, so
                    // any row appended by an earlier insert is dropped unless the read returns it
                    // again.
                    coatsGATrackings = gaTrackingMobileServiceSyncTable.read(getAllTasksQuery).get();
                    // Logs the number of rows read under the tag "Size".
                    Log.i("Size", "" + coatsGATrackings.size());
                } catch (InterruptedException e) {
                    // Interruption leaves coatsGATrackings as it was before this run.
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    // Logs the failed read's cause and the cause's message under the tag
                    // "Exception".
                    Log.i("Exception", "" + e.getCause() + " - " + e.getCause().getMessage());
                    e.printStackTrace();
                }
                // The result is null, and onPostExecute does not use it.
                return null;
            }

            // Runs on the main thread, so it can touch the switch and the preference safely with
            // respect to other main-thread code.
            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Dismissed on every outcome, because doInBackground catches both exception types
                // and always returns normally; a screen left meanwhile has nothing to update.
                if (!isAdded()) return;
                // Dismissal comes first, so the dialog closes whether or not any row was found.
                progressDialog.dismiss();

                // Only a non-empty result overrides the local state. If nothing was read, or the
                // read threw and the list kept its earlier content, the switch keeps its
                // saved preference value.
                if (coatsGATrackings.size() > 0) {
                    // Only the first row counts, even if the customer has several. A stored 1
                    // becomes true and any other value becomes false. Example: 0 gives false and 2
                    // also gives false.
                    userSharedPreference.setGATrackingFlag(coatsGATrackings.get(0).getGa_tracking_flag() == 1);
                    // Detached so the setChecked below does not count as a toggle. Without this, a
                    // refresh would start setGATrackingFlag and write the value it just read back
                    // to the table.
                    ga_tracking_check_box.setOnCheckedChangeListener(null);
                    // Shows the server's value on the switch. It uses the same comparison with 1
                    // as the preference write above.
                    ga_tracking_check_box.setChecked(coatsGATrackings.get(0).getGa_tracking_flag() == 1);
                    // The same listener instance is attached again, so user taps after the refresh
                    // still reach setGATrackingFlag.
                    ga_tracking_check_box.setOnCheckedChangeListener(onCheckedChangeListener);
                }
            }
        });
    }

    /**
     * Starts a task and returns it. The callers here ignore the return value. Both background
     * methods use it, so their tasks get the same executor choice.
     */
    public static AsyncTask<Void, String, String> runAsyncTask(AsyncTask<Void, String, String> asyncTask) {
        // The SDK check decides how the task runs. On API 11 and above, plain execute() runs tasks
        // one at a time on a serial executor, so the thread pool is chosen explicitly there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // On the thread-pool executor, this task runs in parallel with other tasks instead of
            // queueing behind them.
            return asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // On releases before API 11, execute() already runs tasks on a pool, so no executor is
            // passed.
            return asyncTask.execute();
        }
    }
}
