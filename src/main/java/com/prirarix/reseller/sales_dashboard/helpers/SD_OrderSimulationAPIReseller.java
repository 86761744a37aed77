/*
 * Prices and saves a reseller order. It builds an XML simulation request from the order header and
 * the shared item list SD_OrderFormFragmentNew.orderItems, posts it over HTTP, and writes the
 * returned net values, quantities, currencies and dates back onto those same objects. After the
 * simulation, or at once for a save, uiCall uses the click value to pick the next step: show the
 * confirmation fragment, refresh its preview, or write the header and lines to the local sync
 * tables. A successful write that asks for syncing runs Sync, which then opens order history or
 * drafts. The header, bundle, click value and table handles live in instance fields, so an entry
 * method must fill them before the request builder or the tasks read them.
 */
package com.prirarix.reseller.sales_dashboard.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Xml;
import android.widget.Toast;

import com.prirarix.reseller.R;
import com.prirarix.reseller.azure.helper.AzureUtilities;
import com.prirarix.reseller.azure.helper.Constant;
import com.prirarix.reseller.azure.models.CoatsBusinessPrinciple;
import com.prirarix.reseller.azure.models.CoatsResellerBulkOrderLines;
import com.prirarix.reseller.azure.models.CoatsResellerBulkOrders;
import com.prirarix.reseller.azure.models.CoatsSalesOrgs;
import com.prirarix.reseller.azure.models.DeviceDetail;
import com.prirarix.reseller.azure.models.PriceLimit;
import com.prirarix.reseller.azure.models.SalesOrgMaterials;
import com.prirarix.reseller.azure.models.ShipToParties;
import com.prirarix.reseller.azure.models.coats_customers;
import com.prirarix.reseller.azure.rest.AzureServiceClient;
import com.prirarix.reseller.helpers.Constants;
import com.prirarix.reseller.helpers.CustomProgressDialog;
import com.prirarix.reseller.helpers.Utility;
import com.prirarix.reseller.models.OrderItem;
import com.prirarix.reseller.preferences.UserSharedPreference;
import com.prirarix.reseller.sales_dashboard.fragment.SD_DraftsFragment;
import com.prirarix.reseller.sales_dashboard.fragment.SD_OrderConfirmationFragment;
import com.prirarix.reseller.sales_dashboard.fragment.SD_OrderFormFragmentNew;
import com.prirarix.reseller.sales_dashboard.fragment.SD_OrderHistoryFragment;
import com.prirarix.reseller.views.CustomToast;
import com.microsoft.windowsazure.mobileservices.MobileServiceClient;
import com.microsoft.windowsazure.mobileservices.table.query.Query;
import com.microsoft.windowsazure.mobileservices.table.query.QueryOperations;
import com.microsoft.windowsazure.mobileservices.table.sync.MobileServiceSyncTable;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Each entry call overwrites the shared fields below, so one instance carries one order at a time
 * through request building, parsing, saving and navigation.
 */
public class SD_OrderSimulationAPIReseller {
	/**
	 * Header list taken from the bundle key "BULK_ORDER_HEADER". Only element 0 is used, and
	 * uiCall rebuilds the list to hold just the current header.
	 */
	private ArrayList<CoatsResellerBulkOrders> arrList;
	private static final String ns = null;
	private Activity activity;
	/**
	 * Picks the branch in uiCall and in Sync.onPostExecute. callSimulationAPI compares "save"
	 * ignoring case; the other checks are exact.
	 */
	private String click;
	private Bundle bundle;
	/**
	 * Kept after setup so that Sync can pass the same client to AzureUtilities.triggerData.
	 */
	private MobileServiceClient mClient = null;
	FragmentManager fragmentManager = null;
	private CoatsResellerBulkOrders orderHeader;
	private MobileServiceSyncTable<CoatsResellerBulkOrders> mCoatsBulkOrder;
	private MobileServiceSyncTable<CoatsResellerBulkOrderLines> mCoatsBulkOrderLines;
	private MobileServiceSyncTable<CoatsBusinessPrinciple> mCoatsBusinessPrincipal;
	private MobileServiceSyncTable<CoatsSalesOrgs> mCoatsSalesSync;//SALES ORGANIZATION,
	private MobileServiceSyncTable<coats_customers> mCoatsCustomersSync;//GET CUSTOMERS LOOK-UP
	private MobileServiceSyncTable<ShipToParties> mCoatsShipToPartySync;
	private MobileServiceSyncTable<DeviceDetail> deviceDetailMobileServiceSyncTable;
	private MobileServiceSyncTable<PriceLimit> mCoatsPriceLimitSync;
	private MobileServiceSyncTable<SalesOrgMaterials> mSalesOrgMaterials;
	/**
	 * Parser state. Each flag is set when its section's start tag is read and stays set until
	 * another section tag changes it; only OrderLine clears isHeader.
	 */
	private boolean isHeader = false;
	private boolean isError = false;
	/**
	 * Maps an ecommerce order type id, as text, to the order type code sent in the request; keys
	 * that are not in the map fall back to "ZOR".
	 */
	private HashMap<String, String> typeOrder = new HashMap<>();
	/**
	 * Last request built. It is returned unchanged, initially empty, when the bundle holds no
	 * header list.
	 */
	private String requestString = "";
	/**
	 * Starts as failed and turns false only after a 200 response has been parsed without an
	 * exception. onPostExecute clears the header net value while it is true.
	 */
	private boolean isOrderSimulationFailed =true;
	public SD_OrderSimulationAPIReseller(Activity activity) {
		this.activity = activity;
		arrList = new ArrayList<>();
		// The map must be filled before any request is built, because formatSimulationString looks
		// up the order type in it.
		getTypeOrder();
	}



	/**
	 * Calls the order simulation API, or goes straight to the UI step when saving.
	 *
	 * @param arrayList order items
	 */
	public void callSimulationAPI(ArrayList<OrderItem> arrayList, Bundle bundle,String click){
		this.bundle = bundle;
		this.click = click;
		// Unchecked cast. If the key is absent, arrList is null and orderHeader keeps whatever
		// value it had. An empty list would throw at get(0).
		arrList = (ArrayList<CoatsResellerBulkOrders>) bundle.getSerializable("BULK_ORDER_HEADER");
		if (arrList != null) {
			orderHeader = arrList.get(0);
		}

		// Gets every table handle used later by the request builder, the save task and Sync. A
		// failure is only printed and leaves the fields with their previous values.
		try {
			mClient = AzureServiceClient.getClient(activity);
			mCoatsBulkOrder = mClient.getSyncTable("coats_reseller_bulk_order", CoatsResellerBulkOrders.class);
			mCoatsBulkOrderLines = mClient.getSyncTable("coats_reseller_bulk_order_line", CoatsResellerBulkOrderLines.class);
			mCoatsSalesSync = mClient.getSyncTable("coats_sales_orgs", CoatsSalesOrgs.class);
			mCoatsCustomersSync = mClient.getSyncTable("coats_customers", coats_customers.class);
			mCoatsShipToPartySync = mClient.getSyncTable("coats_ship_to_parties", ShipToParties.class);
			mCoatsBusinessPrincipal = mClient.getSyncTable("coats_business_principals", CoatsBusinessPrinciple.class);
			mSalesOrgMaterials = mClient.getSyncTable("coats_sales_org_materials", SalesOrgMaterials.class);
			deviceDetailMobileServiceSyncTable = mClient.getSyncTable(Constant.deviceDetail, DeviceDetail.class);
			mCoatsPriceLimitSync = mClient.getSyncTable(Constant.priceLimit, PriceLimit.class);
		}catch(Exception e){
			e.printStackTrace();
		}

		// A save skips the network. Every other click runs the simulation, whose onPostExecute
		// also ends in uiCall unless the minimum-amount alert stops it.
		if(click.equalsIgnoreCase("save")){
			uiCall();
		}else{
			new SendXMLSimulationRequest().execute();
		}
	}
	/**
	 * Saves the given order header and items to the local store without syncing.
	 *
	 * @param arrayList order items
	 */
	public void poNumberSaveToLocalDB(ArrayList<OrderItem> arrayList, CoatsResellerBulkOrders orderHeader,
									  String click,boolean isDraftsUpdate){
		this.click = click;
		// A null header keeps the current orderHeader, so repeated saves can reuse the one already
		// loaded.
		if (orderHeader != null) {
			this.orderHeader = orderHeader;
		}

		try {
			mClient = AzureServiceClient.getClient(activity);
			mCoatsBulkOrder = mClient.getSyncTable("coats_reseller_bulk_order", CoatsResellerBulkOrders.class);
			mCoatsBulkOrderLines = mClient.getSyncTable("coats_reseller_bulk_order_line", CoatsResellerBulkOrderLines.class);
			mCoatsSalesSync = mClient.getSyncTable("coats_sales_orgs", CoatsSalesOrgs.class);
			mCoatsCustomersSync = mClient.getSyncTable("coats_customers", coats_customers.class);
			mCoatsShipToPartySync = mClient.getSyncTable("coats_ship_to_parties", ShipToParties.class);
			mCoatsBusinessPrincipal = mClient.getSyncTable("coats_business_principals", CoatsBusinessPrinciple.class);
			mSalesOrgMaterials = mClient.getSyncTable("coats_sales_org_materials", SalesOrgMaterials.class);
			deviceDetailMobileServiceSyncTable = mClient.getSyncTable(Constant.deviceDetail, DeviceDetail.class);
			mCoatsPriceLimitSync = mClient.getSyncTable(Constant.priceLimit, PriceLimit.class);
		}catch(Exception e){
			e.printStackTrace();
		}
		// isSyncReq is false, so the write ends without Sync or navigation, and the given list is
		// written instead of the shared item list.
		insertOrderFormReseller("save", false, arrayList,isDraftsUpdate);
	}



	/**
	 * Saves the order header from the bundle and the given items to the local store without syncing.
	 *
	 * @param arrayList order items
	 */
	public void saveToLocalDB(ArrayList<OrderItem> arrayList, Bundle bundle,
							  String click,boolean isDraftsUpdate){
		this.bundle = bundle;
		this.click = click;
		arrList = (ArrayList<CoatsResellerBulkOrders>) bundle.getSerializable("BULK_ORDER_HEADER");
		if (arrList != null) {
			orderHeader = arrList.get(0);
		}

		try {
			mClient = AzureServiceClient.getClient(activity);
			mCoatsBulkOrder = mClient.getSyncTable("coats_reseller_bulk_order", CoatsResellerBulkOrders.class);
			mCoatsBulkOrderLines = mClient.getSyncTable("coats_reseller_bulk_order_line", CoatsResellerBulkOrderLines.class);
			mCoatsSalesSync = mClient.getSyncTable("coats_sales_orgs", CoatsSalesOrgs.class);
			mCoatsCustomersSync = mClient.getSyncTable("coats_customers", coats_customers.class);
			mCoatsShipToPartySync = mClient.getSyncTable("coats_ship_to_parties", ShipToParties.class);
			mCoatsBusinessPrincipal = mClient.getSyncTable("coats_business_principals", CoatsBusinessPrinciple.class);
			mSalesOrgMaterials = mClient.getSyncTable("coats_sales_org_materials", SalesOrgMaterials.class);
			deviceDetailMobileServiceSyncTable = mClient.getSyncTable(Constant.deviceDetail, DeviceDetail.class);
			mCoatsPriceLimitSync = mClient.getSyncTable(Constant.priceLimit, PriceLimit.class);
		}catch(Exception e){
			e.printStackTrace();
		}
		// Same local-only write as poNumberSaveToLocalDB, with the header taken from the bundle
		// instead of a parameter.
		insertOrderFormReseller("save", false, arrayList,isDraftsUpdate);
	}


	/**
	 * Switch UI call chain
	 *
	 */
	private void uiCall(){

		// Passes on the shared item list, which parseXML has updated in place, so the next
		// fragment sees the simulated prices.
		bundle.putParcelableArrayList("ORDER_ITEM", SD_OrderFormFragmentNew.orderItems);
		if (arrList == null) {
			arrList = new ArrayList<>();
		}
		// Rebuilds the list with only the current header, so the bundle carries the values the
		// parser wrote onto orderHeader.
		arrList.clear();
		arrList.add(orderHeader);
		bundle.putSerializable("BULK_ORDER_HEADER", arrList);
		// PROCEED shows the confirmation screen, RECHECK only redraws its adapter, and confirm
		// writes with status 2. Any other value, including save, writes with status 1. Both writes
		// sync afterwards.
		if (click.equals(Constants.PROCEED)){

			fragmentManager = ((AppCompatActivity) activity)
					.getSupportFragmentManager();
			((AppCompatActivity) activity).getSupportActionBar().setTitle(
					R.string.order_confirm);
			SD_OrderConfirmationFragment fragment = new SD_OrderConfirmationFragment();

			bundle.putBoolean("is_order_confirmed", true);
			if (Utility.isInternetconnected(activity)) {
				// Set only when online: true when the net value is null or parses to zero. For
				// example, "0.0" gives true and "12.5" gives false. Offline, the bundle keeps any
				// earlier value.
				bundle.putBoolean("is_error", !((orderHeader.getNet_value()!=null && Double.parseDouble(orderHeader.getNet_value())!=0)));
			}
			fragment.setArguments(bundle);
			FragmentTransaction orderConfirmFragmentTransaction = fragmentManager
					.beginTransaction();
			orderConfirmFragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
					R.anim.enter_from_left, R.anim.exit_to_right);
			// The back stack name "order_form_confirm" is what Sync pops on a confirmed order.
			orderConfirmFragmentTransaction
					.replace(R.id.activity_frame, fragment)
					.addToBackStack("order_form_confirm").commit();

		}else if (click.equals("RECHECK")){
			// Redraws the existing confirmation list from the updated shared items; nothing is
			// written.
			SD_OrderConfirmationFragment.ordersPreviewAdapter.notifyDataSetChanged();
		}else if (click.equals("confirm")) {
			insertOrderFormReseller("confirm", true, null,SD_OrderFormFragmentNew.isDraftsUpdate);
		}else{
			Log.d("OrderSimulation","Save buttton");
			insertOrderFormReseller("save", true, null,SD_OrderFormFragmentNew.isDraftsUpdate);
		}
	}

	/**
	 * Parses the order simulation response.
	 *
	 * @param in response stream, closed afterwards
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	public void parse(InputStream in) throws XmlPullParserException, IOException {
		try {

			XmlPullParser parser = Xml.newPullParser();
			// With namespaces off, tags are matched by their plain names such as "OrderLine". A
			// null encoding lets the parser detect it from the stream.
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(in, null);
			// Moves to the root start tag, so parseXML begins there rather than at START_DOCUMENT.
			parser.nextTag();
			parseXML(parser);
		} finally {
			in.close();
		}
	}

	/**
	 * Requires the current tag to be ReturnNetPrice, then logs each start tag name until the next
	 * end tag. It returns an empty list.
	 */
	private List readFeed(XmlPullParser parser) throws XmlPullParserException, IOException {
		List entries = new ArrayList();

		parser.require(XmlPullParser.START_TAG, ns, "ReturnNetPrice");
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			Log.i("Response:", "" + parser.getName());
		}

		return entries;
	}


	private void parseXML(XmlPullParser pullParser) throws XmlPullParserException, IOException {

		OrderItem orderLine = null;
		int eventType = pullParser.getEventType();
		// Counts closed OrderLine elements. The n-th OrderLine in the response is bound to
		// orderItems.get(n) by position, so response lines must follow request order. An extra
		// line throws IndexOutOfBoundsException out of parse, and the task then treats the
		// simulation as failed.
		int i = 0;

		while (eventType != XmlPullParser.END_DOCUMENT) {
			String name = null;
			switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					name = pullParser.getName();
					if (name != null) {
						// Check order header
						if (name.equals("OrderHeader")) {
							isHeader = true;
							// Clearing orderLine sends the following leaf tags to the header or
							// errors branch instead of the last item.
							orderLine = null;
						} else if (name.equals("Errors")) {
							isError = true;
							orderLine = null;
						} else if (name.equals("OrderLine")) {
							// Check order line
							orderLine = SD_OrderFormFragmentNew.orderItems.get(i);
							isHeader = false;
						} else {
							// The item branch is checked first, so inside an OrderLine a NetValue
							// goes to the item even if a header was seen earlier.
							if (orderLine != null) {
								try {
									if (name.equals("NetValue")) {
										// nextText reads up to the element's end tag, so leaf end
										// tags never reach the END_TAG case below; only container
										// end tags do.
										String value = pullParser.nextText();   //fetch values from response
										Log.i("NetValue", "" + value);
										orderLine.setNet_value(Float.parseFloat(value));

									} else if (name.equals("Quantity")) {
										String value = pullParser.nextText();
										Log.i("Quantity", "" + value);
										// Decimal quantities are truncated: "12.9" becomes 12.
										orderLine.setQuantity((int) Float.parseFloat(value));

									} else if (name.equals("AdjustedQuantity")) {
										String value = pullParser.nextText();
										Log.i("AdjustedQuantity", "" + value);
										orderLine.setAdjustedQty((int) Float.parseFloat(value));
									} else if (name.equals("Currency")) {
										String value = pullParser.nextText();
										Log.i("Currency", "" + value);
										orderLine.setCurrency(value);

									} else if (name.equals("Discount")) {
										String value = pullParser.nextText();
										Log.i("Discount", "" + value);
										orderLine.setDiscount(value);

									} else if (name.equals("Surcharge")) {
										String value = pullParser.nextText();
										Log.i("Surcharge", "" + value);
										orderLine.setSurcharge(value);

									} else if (name.equals("OrderLineNumber")) {
										String value = pullParser.nextText();
										Log.i("OrderLineNumber", "" + value);
										orderLine.setLine_no(Integer.parseInt(value));
									} else if (name.equals("DeliveryDate")) {
										String value = pullParser.nextText();
										Log.i(" **Est DeliveryDate", "" + value);
										// An estimated date already on the item is kept; only an
										// empty or null one is filled from the response.
										if (orderLine.getEstimateDeliveryDate() == null || orderLine.getEstimateDeliveryDate().isEmpty()) {
											orderLine.setEstimateDeliveryDate(value);
										}
									}
								} catch (XmlPullParserException e) {
									Log.i("XmlPullParserException", "");
									e.printStackTrace();
								} catch (IOException e) {
									Log.i("IOException", "");
									e.printStackTrace();
								} catch (NumberFormatException e) {
									Log.i("NumberFormatException", "");
									e.printStackTrace();
								}
							} else if (isHeader) { // Check order header
								if (name.equals("NetValue")) {
									String value = pullParser.nextText();
									Log.i("NetValue", "" + value);
									// The text is stored after a float round-trip, so "125.50"
									// becomes "125.5". A non-numeric value here is not caught and
									// ends the parse with NumberFormatException.
									orderHeader.setNet_value("" + Float.parseFloat(value));
								} else if (name.equals("Currency")) {
									String value = pullParser.nextText();
									Log.i("Currency", "" + value);
									orderHeader.setCurrency(value);

								} else if (name.equals("Discount")) {
									String value = pullParser.nextText();
									Log.i("Discount", "" + value);
									orderHeader.setDiscount_value(value);

								} else if (name.equals("Surcharge")) {
									String value = pullParser.nextText();
									Log.i("Surcharge", "" + value);
									orderHeader.setSurcharge_value(value);
								}
							} else if(isError){
								// Check order errors
								if(name.equals("Error")){
									// Error texts are only logged; they change no field of the
									// header or items.
									String value = pullParser.nextText();
									Log.i("Error Tag Value", "" + value);
								}else if(name.equals("SAP_Error")){
									String value = pullParser.nextText();
									Log.i("spaError", "" + value);
								}
							}

						}
					}
					break;
				case XmlPullParser.END_TAG:
					name = pullParser.getName();
					// Closing an OrderLine moves the index to the next item and derives the unit
					// value as net value divided by adjusted quantity, cut to four decimals, e.g.
					// 10 / 3 formats as "3.3333". DecimalFormat uses US symbols, so the text
					// parses back as a float. If it still does not parse, the
					// NumberFormatException is caught and the old unit value is kept.
					if (name.equalsIgnoreCase("OrderLine")) {
						if(orderLine!=null) {
							// The index moves only after a bound line is closed, which keeps the
							// positional pairing with orderItems.
							i = i + 1;
							try {
								orderLine.setUnit_value(Float
										.parseFloat(new DecimalFormat("##.####", DecimalFormatSymbols.getInstance(Locale.US)).format(orderLine.getNet_value()
												/ orderLine.getAdjustedQty())));
							} catch (NumberFormatException e) {
								e.printStackTrace();
								Log.i("setUnit_value", "NumberFormatException");
							}
						}
					}
					break;
			}
			eventType = pullParser.next();
		}

	}


	/**
	 * Formatting OrderSimulation Request String.
	 *
	 * @param orderItems order items to add as order lines
	 * @return the request XML
	 */

	public String formatSimulationString(ArrayList<OrderItem> orderItems){
		// Reads the header list from the bundle again, so a caller must have set the bundle first.
		this.arrList = (ArrayList<CoatsResellerBulkOrders>) bundle.getSerializable("BULK_ORDER_HEADER");
		UserSharedPreference sharedPreference = new UserSharedPreference(activity);
		int customer_id = sharedPreference.getCustomerId();
		if (arrList != null) {
			orderHeader = arrList.get(0);
			List<CoatsBusinessPrinciple> busPrinList = null;
			List<coats_customers> orgCus = null;
			List<ShipToParties> orgShip = null;
			List<CoatsSalesOrgs> orgData = null;
			try {
				// Lookup chain: the customer from the stored customer id, then its sales org, then
				// the ship-to party and the business principal from the header ids. Each get()
				// blocks, which is why the background task calls this method.
				Query pendingOperations = QueryOperations.field("id").eq(QueryOperations.val(customer_id));
				orgCus = mCoatsCustomersSync.read(pendingOperations).get();
				pendingOperations = QueryOperations.field("id").eq(orgCus.get(0).getSales_org_id());
				orgData = mCoatsSalesSync.read(pendingOperations).get();
				pendingOperations = QueryOperations.field("id").eq(orderHeader.getShip_to_party_id());
				orgShip = mCoatsShipToPartySync.read(pendingOperations).get();
				pendingOperations = QueryOperations.field("id").eq(orderHeader.getBuyer_id());
				busPrinList = mCoatsBusinessPrincipal.read(pendingOperations).get();

			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}

			String shipNo ="";
			// Stays empty only when the ship-to query did not run. An empty result list would
			// throw at get(0).
			if(orgShip !=null){
				shipNo = orgShip.get(0).getShip_to_party_no();
			}
			String divisionCombobox = orgData.get(0).getDivision();
			String divisionSpinner = orgCus.get(0).getDivision();
			String divisionFinal = "I";
			// If the sales org division text contains "1.0", the customer's division is used, or
			// "I" when that is null. Otherwise the division is "I". For example, "1.0" with
			// customer division "X" gives "X", and "2.0" gives "I".
			if(divisionCombobox!=null) {
				if (divisionCombobox.contains("1.0")) {
					divisionFinal = (divisionSpinner==null?"I":divisionSpinner);
				} else {
					divisionFinal = "I";
				}
			}
			String busPrincipalValue;
			// Uses the principal's number unless its name is "*OTHERS*". That case, and the case
			// of no principal at all, sends the customer code instead.
			if(busPrinList!=null && !busPrinList.isEmpty()) {
				busPrincipalValue = busPrinList.get(0).getBusiness_prinicipal_no();
				if(busPrinList.get(0).getBusiness_principal_name().equals("*OTHERS*")){
					busPrincipalValue = orgCus.get(0).getCustomer_code();
				}
			}else{
				busPrincipalValue = orgCus.get(0).getCustomer_code();
			}
			// Sets the header's sales org from the customer record. A non-numeric id throws
			// NumberFormatException.
			orderHeader.setSales_org_id(Integer.parseInt(orgCus.get(0).getSales_org_id()));

			String sapInstanceCombobox ="";
			String sapInstanceSpinner ="";
			if(orgData.size()>0){
				sapInstanceCombobox = orgData.get(0).getSap_instance();
				sapInstanceSpinner = orgData.get(0).getSales_org_name();
			}
			// "00" is used when the customer's channel is null, empty or contains "--"; otherwise
			// the stored channel is sent.
			String distributionChannel = "00";

			if(orgCus.get(0).getDistribution_channel() != null ) {
				if(!orgCus.get(0).getDistribution_channel().isEmpty()) {
				if (orgCus.get(0).getDistribution_channel().contains("--")) {
					distributionChannel = "00";
				} else {

					distributionChannel = orgCus.get(0).getDistribution_channel();
				}
				}else{
					distributionChannel = "00";
				}
			}else{
				distributionChannel = "00";
			}
			String sapInstance  ="";
			if(sapInstanceCombobox!=null){
				// Keeps only digits and dots, so a value like "AB1.20" is sent as "1.20".
				sapInstance = sapInstanceCombobox.replaceAll("[^\\d.]", "");
				Log.i("Sap instance "," letters removed. " + sapInstance);
			}
			// An id that is not in the map gives null, and the code then falls back to "ZOR".
			String orderType = typeOrder.get(orgCus.get(0).getEcomordertypes_id());
			if(orderType ==null || orderType ==""){
				orderType = "ZOR";
			}
			if(orgCus != null){

				// The header turns off the minimum-order-quantity checks and turns on order
				// simulation, then sends the client, sales org, channel, division, parties and
				// order type worked out above.
				String motDisXml= "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n\n"
						+"<GetNetPrice>\n\n"
						+"<OrderHeader>\n\n"
						+"<RunMoqFunction>FALSE</RunMoqFunction>\n\n"
						+"<RunOrderSimulationFunction>TRUE</RunOrderSimulationFunction>\n\n"
						+"<MoqConsiderPartialAvailableStock>FALSE</MoqConsiderPartialAvailableStock>\n\n"
						+"<MoqAvailableStockHorizonDays>0</MoqAvailableStockHorizonDays>\n\n"
						+"<WbaOrderNumber></WbaOrderNumber>\n\n"
						+"<SapClient>" + sapInstance
						+"</SapClient>\n\n"
						+"<SalesOrganisation>" + sapInstanceSpinner
						+"</SalesOrganisation>\n\n"
						+"<DistributionChannel>" + distributionChannel
						+"</DistributionChannel>\n\n\n"
						+"<Division>" + divisionFinal
						+"</Division>\n"
						+"<SoldToParty>" + orgCus.get(0).getCustomer_code()
						+"</SoldToParty>\n\n"
						+"<ShipToParty>" + shipNo
						+"</ShipToParty>\n\n"
						+"<BusinessPrincipal>" + busPrincipalValue
						+"</BusinessPrincipal>\n\n"
						+"<OrderType>" + orderType
						+"</OrderType>\n\n"
						+"</OrderHeader>\n";

				// One OrderLine per item, in list order, each asking for today's date. The parser
				// relies on this order to match response lines back to items.
				for (int i =0; i<orderItems.size();i++) {
					OrderItem orderItem = orderItems.get(i);
					String orderLine = "\n<OrderLine>\n\n"
							+"<Material>" + orderItem.getMaterial_num()
							+"</Material>\n\n"
							+"<Quantity>" + orderItem.getQuantity()
							+"</Quantity>\n\n"
							+"<RequestedDeliveryDate>" + Utility.getTodayDate()
							+"</RequestedDeliveryDate>\n\n"
							+"</OrderLine>\n";
					motDisXml = motDisXml + orderLine;
				}
				Log.i("XML Data ",motDisXml +"\n</GetNetPrice>");
				// The root closing tag is added only here, after all lines, and the result is kept
				// in requestString.
				requestString = motDisXml + "\n</GetNetPrice>";
				return requestString;
			} else {
				Log.e("Internal", " String manipulation error");
			}
		}
		return  requestString;


	}
	/**
	 * Runs the task on the thread pool executor where available.
	 */
	public static AsyncTask<Void, String, String> runAsyncTask(AsyncTask<Void, String, String> asyncTask) {
		// On API 11 and above the task runs on the shared thread pool instead of queueing behind
		// other tasks on the default executor.
		if (Build.VERSION.SDK_INT >= 11/*Build.VERSION_CODES.HONEYCOMB*/) {
			return asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
		} else {
			return asyncTask.execute(new Void[]{});
		}
	}

	/**
	 * Posts the simulation request and parses the response into the order header and items.
	 */
	public class SendXMLSimulationRequest extends AsyncTask<Object,Object,String>{
		/**
		 * The dialog cannot be cancelled and blocks input until onPostExecute dismisses it.
		 */
		ProgressDialog progressDialog;
		@Override
		protected void onPreExecute() {
			progressDialog = new CustomProgressDialog(activity);
			progressDialog.setMessage("Please wait..");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(Object... params) {
			// Reset at the start of each run, so only this run's parse can mark it as succeeded.
			isOrderSimulationFailed = true;
			HttpURLConnection  conn1 = null;
			try {
				// The base address comes from the "reseller.backend" system property, with a
				// built-in default; the path "/ordersimulation" is added to it.
				URL url1 = new URL(System.getProperty("reseller.backend", "https://simulation-gateway.example") + "/ordersimulation");
					conn1 = (HttpURLConnection) url1.openConnection();
				// A 15-second limit on both connect and read; a timeout message containing "timed
				// out" leads to the toast below.
				conn1.setReadTimeout(15000);
				conn1.setConnectTimeout(15000);
				conn1.setRequestProperty("Content-Type", "text/xml");
				conn1.setRequestMethod("POST");
				conn1.setDoInput(true);
				conn1.setDoOutput(true);
				OutputStream os = conn1.getOutputStream();
				BufferedWriter writer = new BufferedWriter(
						new OutputStreamWriter(os, "UTF-8"));
				try {
					// Built here, off the UI thread, because formatSimulationString blocks on
					// table reads.
					String xmlData = formatSimulationString(SD_OrderFormFragmentNew.orderItems);
					writer.write(xmlData);
					writer.flush();
				} finally {
					// Closing the writer sends the whole body before getResponseCode waits for the
					// reply.
					writer.close();
					os.close();
				}
				int responseCode = conn1.getResponseCode();
				Log.i("responseCode", "responseCode:" + responseCode);
				// Only a 200 response is parsed; on any other code the error stream is closed
				// unread and the run counts as failed.
				if (responseCode == HttpURLConnection.HTTP_OK) {

					BufferedReader reader = new BufferedReader(new InputStreamReader(
							conn1.getInputStream()));
					InputStream resStream = conn1.getInputStream();
					// parse closes this stream when it finishes.
					parse(resStream);
					// Reached only if parse returned without an exception, so a partly parsed
					// response still counts as failed.
					isOrderSimulationFailed = false;

				}else{
					InputStream errorStream = conn1.getErrorStream();
					if (errorStream != null) {
						errorStream.close();
					}
					isOrderSimulationFailed = true;
				}
			// onPostExecute ignores this text; success is carried by isOrderSimulationFailed.
			return "";
			} catch (Exception e) {
				e.printStackTrace();
				if(e.toString().contains("timed out")){
					// doInBackground runs off the UI thread, so the toast is posted to it.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							CustomToast customToast = new CustomToast(activity);
							customToast.showToast("Server Time out, check ur Internet or VPN connection");
						}
					});
				}
				return e.toString();
			} finally {
				if (conn1 != null) {
					// Runs after both the return and the catch, so the connection is released on
					// every path.
					conn1.disconnect();
				}
			}
		}

		@Override
		protected void onPostExecute(String result) {
			progressDialog.dismiss();
			Log.i("While Parsing", "Out of loop");
			// A failed run could leave a partly parsed value, so clearing it sends the order down
			// the plain uiCall path.
			if (isOrderSimulationFailed) {
				// A failed simulation leaves no valid net value on the header.
				orderHeader.setNet_value(null);
			}
			// Online with a positive net value: the first price limit for the header's sales org
			// is checked. If the minimum is above the net value, the alert is shown and uiCall is
			// not reached; for example, a limit of "500" against "320.5" alerts. With no limits,
			// offline, or no net value, uiCall runs directly.
			if(Utility.isInternetconnected(activity) && orderHeader.getNet_value()!=null
					&& Double.parseDouble(orderHeader.getNet_value()) > 0){
				try {
					Query pendingOperations = QueryOperations.field("sales_org_id").eq(QueryOperations.val(orderHeader.getSales_org_id()));
					List<PriceLimit> priceLimitsList = mCoatsPriceLimitSync.read(pendingOperations).get();
					if(!priceLimitsList.isEmpty()) {
						double fMinLimit = Double.parseDouble(priceLimitsList.get(0).getMin_limit());
						if (fMinLimit > Double.parseDouble(orderHeader.getNet_value())) {
							Utility.minimumAmtAlertCall(priceLimitsList.get(0).getMin_limit(),
									activity,orderHeader.getNet_value());
						} else {
							uiCall();
						}
					}else{
						uiCall();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}


			}else{
				uiCall();
			}

		}


	}

	/**
	 * Fills the map in place and returns that same map.
	 */
	private HashMap getTypeOrder() {
		typeOrder.put("1", "ZOR");
		typeOrder.put("2", "ZEX");
		typeOrder.put("3", "ZFSO");
		typeOrder.put("4", "ZSSO");
		typeOrder.put("5", "YCFS");
		typeOrder.put("6", "YCSS");
		typeOrder.put("7", "ZORB");
		typeOrder.put("14", "YOFS");
		typeOrder.put("15", "YOSS");
		typeOrder.put("23", "ZPRE");
		typeOrder.put("108", "ZPI");
		typeOrder.put("109", "ZRFM");
		typeOrder.put("110", "ZPRB");

		return typeOrder;
	}

	private void insertOrderFormReseller(final String status, final boolean isSyncReq,
										 final ArrayList<OrderItem> poNumberArrayList,final boolean isDraftsUpdate) {

		final UserSharedPreference sharedPreference = new UserSharedPreference(activity);
		final int UserId = sharedPreference.getUserId();

		Log.i("", "" + orderHeader.getCustomer_id());
		// Status id 1 for save and 2 for anything else; the same value is later copied onto each
		// line.
		if (status.equals("save")) {
			orderHeader.setStatus_id(1);
		} else {
			orderHeader.setStatus_id(2);
		}


		// Source 9 and the current user as both creator and requester; the SO number is set to
		// "0".
		orderHeader.setSource_id(9);
		orderHeader.setCreated_user_id(UserId);
		orderHeader.setRequester_id( UserId);
		orderHeader.setSo_number("0");

		// Null text fields become "" or "0", so the stored header never holds null currency,
		// surcharge, discount, net value or order number.
		if(orderHeader.getCurrency()==null) {
			orderHeader.setCurrency("");
		}
		if(orderHeader.getSurcharge_value()==null) {
			orderHeader.setSurcharge_value("");
		}
		if(orderHeader.getDiscount_value()==null) {
			orderHeader.setDiscount_value("");
		}
		if(orderHeader.getNet_value() ==null){
			orderHeader.setNet_value("0");
		}
		if(orderHeader.getOrder_no()==null) {
			orderHeader.setOrder_no("0");
		}
		if(orderHeader.getOrder_line()==0) {
			orderHeader.setOrder_line(0);
		}

		// The bulk order id is reset to 0 on every write.
		orderHeader.setBulk_order_id(0);

		AsyncTask postTask = new AsyncTask<Void, String, String>() {
			public AlertDialog progressDialog;

			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected String doInBackground(Void... params) {
				try {
					// The sales org is taken from the customer in the header, not the stored
					// customer id used for the request.
					Query pendingOperations = QueryOperations.field("id").eq(QueryOperations.val(orderHeader.getCustomer_id()));
					List<coats_customers> orgCus = mCoatsCustomersSync.read(pendingOperations).get();
					orderHeader.setSales_org_id(Integer.parseInt(orgCus.get(0).getSales_org_id()));

					int orderLineCount = 0;
					// A null list means the shared item list is written; the line count follows
					// whichever list is used.
					if(poNumberArrayList ==null){
						orderLineCount =SD_OrderFormFragmentNew.orderItems.size();
					}else{
						orderLineCount = poNumberArrayList.size();
					}
					orderHeader.setOrder_line(orderLineCount);
					publishProgress("Inserting Bulk Orders data");
					CoatsResellerBulkOrders order = null;

					// A header that has an id is updated. Otherwise it is inserted, and the new id
					// is copied back so the lines, the device detail and later saves refer to the
					// same row.
					if (orderHeader.getId() != null) {
						AzureUtilities.updateResellerDataOrderHeader(mCoatsBulkOrder, orderHeader);
					} else {
						order = AzureUtilities.insertResellerDataOrderHeader(mCoatsBulkOrder, orderHeader);
						//update the header here
						orderHeader.setId(order.getId());
					}
					int i = 0;
					// Line numbers go up in steps of 10: the first item gets 10 and the third gets
					// 30.
					int order_id = 10;
					ArrayList<OrderItem> orderItemArrayList = poNumberArrayList==null? SD_OrderFormFragmentNew.orderItems:poNumberArrayList;
					while (i < orderItemArrayList.size()) {

						OrderItem orderItem2 = orderItemArrayList.get(i);

						String uniqueId = orderItem2.getOrderLineId();
						String orderId = (order != null) ? order.getId()
								: orderHeader.getId();
						int statusId = (order != null) ? order
								.getStatus_id() : orderHeader
								.getStatus_id();
						boolean isInsert = false;
						// An item without a line id is looked up by order id and material number.
						// A match is updated; no match is inserted with a null id. An item that
						// already has an id is always updated.
						if (uniqueId == null) {
							uniqueId = AzureUtilities.getOrderLineIdFromPO(mCoatsBulkOrderLines, orderId, orderItem2.getMaterial_num());
							isInsert = (uniqueId != null) ? false : true;
						}
						int qty = 0;

						if (orderItem2.getQuantity() != 0) {
							qty = orderItem2.getQuantity();
						}
						// The quality and ticket ids come from the first material matching the
						// stored sales org and the item's article. No match throws at get(0) and
						// aborts the save through the catch below.
						String sales_org_id = new UserSharedPreference(activity).getSalesOrgId();
						Query queryQuality = QueryOperations.field("sales_org_id").eq(QueryOperations.val(sales_org_id))
								.and().field("article").eq(QueryOperations.val(orderItem2.getArticle_no()));
						List<SalesOrgMaterials> materialList =
								mSalesOrgMaterials.read(queryQuality).get();
						int qua_id = Integer.parseInt(materialList.get(0).getId());
						int ticket = Integer.parseInt(materialList.get(0).getTicket_id());

						CoatsResellerBulkOrderLines orderLine = new CoatsResellerBulkOrderLines(uniqueId,"",
								orderId, order_id, qua_id, orderItem2.getBrandId(),
								ticket, orderItem2.getLengthId(), orderItem2.getFinishId(),
								orderItem2.getShadeId(), Utility.getTodayDateForOrderFormat(),
								orderItem2.getMaterial_num(), orderItem2.getQuantity(), qty,
								"" + orderItem2.getNet_value(), 0, 0, 0, statusId);

						if (isInsert) {
							AzureUtilities.insertResellerDataOrderLines(mCoatsBulkOrderLines, orderLine);
						} else {
							AzureUtilities.updateResellerDataOrderLines(mCoatsBulkOrderLines, orderLine);
						}

						order_id = order_id + 10;
						i++;
					}

					// Keeps one device record per customer and order: the first save inserts it,
					// and later saves only refresh its updated date.
					int customerId = new UserSharedPreference(activity).getCustomerId();
					int userId = new UserSharedPreference(activity).getUserId();
					pendingOperations = QueryOperations.field("customer_id").eq(QueryOperations.val(String.valueOf(customerId))).and()
							.field("order_id").eq(QueryOperations.val(orderHeader.getId()));
					List<DeviceDetail> deviceDetailList = deviceDetailMobileServiceSyncTable.read(pendingOperations).get();
					if (deviceDetailList != null) {
						Log.e("DEVICE DETAIL QUERY", "* SIZE*" + deviceDetailList.size());
						if (deviceDetailList.isEmpty()) {
							DeviceDetail deviceDetail = new DeviceDetail(String.valueOf(customerId), orderHeader.getId(), Build.MANUFACTURER, Build.MODEL, Build.BRAND, Build.VERSION.RELEASE, "4.0", String.valueOf(44), orderHeader.getPo_number(), String.valueOf(userId), Utility.getTodayDateForOrderFormat(), null);
							deviceDetailMobileServiceSyncTable.insert(deviceDetail).get();
							Log.e("*DEVICE DETAIL INSREET*", "*INSRET*");
						} else {
							DeviceDetail deviceDetail = deviceDetailList.get((0));
							deviceDetail.setUpdated_date(Utility.getTodayDateForOrderFormat());
							deviceDetailMobileServiceSyncTable.update(deviceDetail).get();
							Log.e("*DEVICE DETAIL UPDATE*", "*UPDATE*");
						}
					}
				} catch (Exception ex) {
					Log.d("bis", "Exception=" + ex.getLocalizedMessage());
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							boolean check = Utility.checkAvailableSpace(activity);
							if (!check) {
								Toast.makeText(activity, "Your order was not saved due to insufficient memory. Please clear your device memory and try again.", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(activity, "Your order was not saved. Please try again.", Toast.LENGTH_SHORT).show();
							}
						}
					});
					return ex.toString();
				}
				// A null result means every write succeeded.
				return null;

			}

			@Override
			protected void onPostExecute(final String success) {
				super.onPostExecute(success);
				// Only saves that request syncing, and whose write succeeded, go on to sync and
				// navigation. Local-only saves end after the write.
				if (isSyncReq && success == null)
					new Sync().execute();

			}
		};
		// Runs on the thread pool through the same helper used for other tasks.
		SD_OrderSimulationAPIReseller.runAsyncTask(postTask);
	}



	/**
	 * Pushes the pending local changes through the client, then replaces the screen depending on
	 * whether the order was confirmed or saved.
	 */
	public class Sync extends AsyncTask<Void, String, String> {
		CustomProgressDialog progressDialog;

		protected void onPreExecute() {
			super.onPreExecute();

			progressDialog = new CustomProgressDialog(activity);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("Please wait..");
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.show();

		}

		@Override
		protected String doInBackground(Void... arg0) {

			try {
                // Errors are printed only, so the screen changes that follow run even when the
                // sync failed.
                AzureUtilities.triggerData(mClient,activity);
			} catch (final ExecutionException ex) {
				ex.printStackTrace();

			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}

			return null;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progressDialog != null)
				progressDialog.dismiss();

			// A confirmed order clears the confirmation, order form, home and place-order entries
			// from the back stack, then opens order history flagged as confirmed.
			if (click.equals("confirm")){
				fragmentManager = ((AppCompatActivity) activity)
						.getSupportFragmentManager();
				// attach the HistoryFragment
				fragmentManager.popBackStack("order_form_confirm",
						FragmentManager.POP_BACK_STACK_INCLUSIVE);
				fragmentManager.popBackStack("order_form",
						FragmentManager.POP_BACK_STACK_INCLUSIVE);
				fragmentManager.popBackStack("home",
						FragmentManager.POP_BACK_STACK_INCLUSIVE);
				fragmentManager.popBackStack("place_order_fragment",
						FragmentManager.POP_BACK_STACK_INCLUSIVE);
				// Pops one more entry if any remain, so the history fragment replaces what is left
				// underneath.
				if (fragmentManager.getBackStackEntryCount() > 0) {
					Log.i("Order Pop out", ""
							+ fragmentManager.popBackStackImmediate());
				}

				SD_OrderHistoryFragment histFragment = new SD_OrderHistoryFragment();
				Bundle bundle = new Bundle();
				bundle.putBoolean("is_order_confirmed", true);
				histFragment.setArguments(bundle);

				fragmentManager.beginTransaction()
						.replace(R.id.activity_frame, histFragment).commit();
			}else{
        /* start new fragment of Drafts*/

				fragmentManager = ((AppCompatActivity) activity)
						.getSupportFragmentManager();
				// Any other click clears the home, place-order and order form entries, then opens
				// drafts flagged as saved.
				fragmentManager.popBackStack("home",
						FragmentManager.POP_BACK_STACK_INCLUSIVE);
				fragmentManager.popBackStack("place_order_fragment",
						FragmentManager.POP_BACK_STACK_INCLUSIVE);
				fragmentManager.popBackStack("order_form",
						FragmentManager.POP_BACK_STACK_INCLUSIVE);
				if (fragmentManager.getBackStackEntryCount() > 0) {
					Log.i("Order Pop out", ""
							+ fragmentManager.popBackStackImmediate());
				}
				((AppCompatActivity) activity).getSupportActionBar().setTitle(
						R.string.draft_orders);
				SD_DraftsFragment draftFragment = new SD_DraftsFragment();
				Bundle bundle = new Bundle();
				bundle.putBoolean("is_order_saved", true);
				draftFragment.setArguments(bundle);
				fragmentManager.beginTransaction()
						.replace(R.id.activity_frame, draftFragment)
						.commit();
		/* end fragment*/
			}

		}
	}


}
