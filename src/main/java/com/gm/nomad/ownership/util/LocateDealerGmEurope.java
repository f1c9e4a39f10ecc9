/*
 * Searches for dealers through a SOAP web service and turns each returned record into a DealerVO.
 * Each public search calls initSearch to build a fresh service and its nested searchCriteria, then
 * adds its own criteria and calls finishSearch. finishSearch adds the result limit, sends the
 * request and passes the replies to parseResults. Endpoint, action, namespace, method and
 * credentials come from string resources read in the constructor. Search inputs come from the
 * parameter map shared with the caller.
 */
package com.gm.nomad.ownership.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.gm.nomad.ownership.R;
import com.gm.nomad.ownership.constants.Constants;
import com.gm.nomad.ownership.exception.RestfulServiceException;
import com.gm.nomad.ownership.vo.DealerVO;
import com.gm.nomad.ownership.vo.WebServiceConfigVO;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class LocateDealerGmEurope extends LocateDealerService implements ILocateDealerService {
    private SoapWebService delearListWs = null;
    private SoapObject searchCriteria = null;
    private HashMap<String, String> params = null;
    private String dealerCertification;
    /**
     * These request settings are final and fixed for each instance, and each one is read from a
     * string resource.
     */
    private final String SOAP_ACTION;
    private final String METHOD_NAME;
    private final String NAMESPACE;
    private final String URL;
    private final String USERNAME;
    private final String PASSWORD;

    public LocateDealerGmEurope(Context ctx, HashMap<String, String> hmParams) {
        super(ctx, hmParams);
        params = hmParams;
        // Certification is optional, and when it is absent initSearch filters by program instead.
        if (params.containsKey("certification")) {
            dealerCertification = params.get("certification");
        }
        this.SOAP_ACTION = ctx.getString(R.string.ws_locate_dealer_action);
        this.METHOD_NAME = ctx.getString(R.string.ws_locate_dealer_method);
        this.NAMESPACE = ctx.getString(R.string.ws_locate_dealer_namespace);
        this.URL = ctx.getString(R.string.ws_locate_dealer_url);
        this.USERNAME = ctx.getString(R.string.ws_locate_dealer_username);
        this.PASSWORD = ctx.getString(R.string.ws_locate_dealer_password);
    }

    private void initSearch() {
        // The credentials reach the service only after CipherHelper decrypts them, and if either
        // one is null the service is built without them.
        CipherHelper usePassHelper = new CipherHelper("CIPHER_KEY_PLACEHOLDER");
        if (USERNAME != null && PASSWORD != null) {
            delearListWs = new SoapWebService(URL, NAMESPACE, SOAP_ACTION, METHOD_NAME, usePassHelper.decrypt(USERNAME), usePassHelper.decrypt(PASSWORD));
        } else {
            delearListWs = new SoapWebService(URL, NAMESPACE, SOAP_ACTION, METHOD_NAME);
        }
        // initSearch must run before any criteria are added and before finishSearch, because it
        // creates both searchCriteria and the service.
        searchCriteria = delearListWs.newNestedArgument("searchCriteria");
        // Brand is sent upper-case and country lower-case as top-level properties, next to the
        // nested criteria.
        delearListWs.addProperty("brand", WebServiceConfigVO.loadShared(ctx).getBrand().toUpperCase());
        delearListWs.addProperty("country", WebServiceConfigVO.loadShared(ctx).getCountryCode().toLowerCase());

        Log.e("LocateDealerGmeurope", "brand: " + WebServiceConfigVO.loadShared(ctx).getBrand().toUpperCase());
        Log.e("LocateDealerGmeurope", "country: " + WebServiceConfigVO.loadShared(ctx).getCountryCode().toLowerCase());
        // Only one of certification and program is sent: the certification from the parameters if
        // given, otherwise the application make.
        if (dealerCertification != null) {
            searchCriteria.addProperty("certification", dealerCertification);
        } else {
            String make = ctx.getString(R.string.application_make);
            searchCriteria.addProperty("program", make);
        }

    }

    private ArrayList<DealerVO> finishSearch() {
        // maxResult takes the caller's maxCount, and searchCriteria is attached only now so that
        // everything the search method added goes with it.
        searchCriteria.addProperty("maxResult", params.get("maxCount"));
        delearListWs.addProperty("searchCriteria", searchCriteria);
        delearListWs.call();
        return parseResults(delearListWs);
    }

    private ArrayList<DealerVO> parseResults(SoapWebService ws) {
        SoapObject addr;
        ArrayList<DealerVO> dealers = new ArrayList<DealerVO>();
        // An empty result skips the loop and returns an empty list.
        int totalCount = ws.getResults().size();
        if (totalCount > 0) {

            for (SoapObject result : ws.getResults()) {
                DealerVO dealer = new DealerVO();
                dealer.setDealerName(result.getProperty("brandSiteName").toString());
                addr = ((SoapObject) result.getProperty("address"));
                if (addr != null) {
                    // Only records whose address has both latitude and longitud are added to the
                    // list. Fields set after the add still reach that dealer, because the list
                    // holds the same object. Distance is fixed at 0 km and is not computed.
                    if (addr.hasProperty("latitude") && addr.hasProperty("longitud")) {
                        dealer.setLatitude(addr.getProperty("latitude").toString());
                        dealer.setLongitude(addr.getProperty("longitud").toString());
                        dealer.setDistance("0");
                        dealer.setDistanceUnitOfMeasure("km");
                        dealers.add(dealer);
                    }
                    if (addr.hasProperty("city")) {
                        dealer.setCity(addr.getProperty("city").toString());
                    }
                    if (addr.hasProperty("country")) {
                        dealer.setCountry(addr.getProperty("country").toString());
                    }
                    if (addr.hasProperty("postCode")) {
                        dealer.setPostalCode(addr.getProperty("postCode").toString());
                        dealer.setCityRegion("");
                        dealer.setRegionCode("");

                    }
                    if (addr.hasProperty("street")) {
                        if (TextUtils.isEmpty((addr.getProperty("street").toString()))) {
                            dealer.setAddressLine1("");
                        } else {
                            dealer.setAddressLine1(addr.getProperty("street").toString());
                        }
                    }
                }
                try {
                    int ii = 0;
                    // Every property named certification is checked, since a record may hold
                    // several. The dealer is certified when any one of them equals the
                    // Dealer_certification string, and an error is only logged.
                    for (ii = 0; ii < result.getPropertyCount(); ii++) {
                        String certificationName = "";
                        PropertyInfo certInfo = new PropertyInfo();
                        result.getPropertyInfo(ii, certInfo);

                        if (certInfo.name.equals("certification")) {
                            certificationName = result.getProperty(ii).toString();

                            if (certificationName.equals(ctx.getString(R.string.Dealer_certification))) {
                                dealer.setCertified(true);
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("LocateDealerGmEurope", "### Exception: " + e);
                }

                SoapObject generalContact = (SoapObject) result.getProperty("generalContact");
                if (generalContact != null) {
                    if (generalContact.hasProperty("phone")) {
                        // normalizePhoneNumber strips slashes, so 0211/123/45 becomes 021112345.
                        dealer.setPhoneNumber(normalizePhoneNumber(generalContact.getProperty("phone").toString()));
                    }
                    if (generalContact.hasProperty("fax")) {
                        dealer.setFaxNumber(normalizePhoneNumber(generalContact.getProperty("fax").toString()));
                    }
                    if (generalContact.hasProperty("email")) {
                        // An email value containing anytype, in any letter case, is treated as no
                        // email and stored as null.
                        if (generalContact.getProperty("email").toString().toLowerCase().contains("anytype")) {
                            dealer.seteMail(null);
                        } else {
                            dealer.seteMail(generalContact.getProperty("email").toString());
                        }
                    }

                }
                // Join the names of all services with '|' to look up the dealer type.
                String delearTypeStr = "";
                for (int j = 0; j < result.getPropertyCount(); j++) {

                    SoapObject pojoSoap = null;
                    PropertyInfo info = new PropertyInfo();
                    result.getPropertyInfo(j, info);
                    if (info.name.equals("services")) {
                        pojoSoap = (SoapObject) result.getProperty(j);
                        delearTypeStr = delearTypeStr + pojoSoap.getProperty("name").toString() + "|";
                    }
                }
                // Keys missing from Constants.dealerType, or no services at all, give a null dealer type.
                if (delearTypeStr.length() > 0) {
                    // Example: services Sales and then Service build Sales|Service|, and dropping
                    // the last character gives the key Sales|Service. The order follows the
                    // record's property order.
                    dealer.setDealerType(Constants.dealerType.get(delearTypeStr.substring(0, delearTypeStr.length() - 1)));
                }
                
                // The cadc property becomes the dealer id and is read for every record, including
                // records left out of the list.
                String dealerId = result.getProperty("cadc").toString();
                dealer.setDealerId(dealerId);
            }
        }
        return dealers;
    }

    @Override
    public ArrayList<DealerVO> locDlrByLocation() throws RestfulServiceException {
        initSearch();
        // Location search sends the proximity as distance, together with the caller's latitude and
        // longitude strings.
        searchCriteria.addProperty("distance", params.get("proximity"));
        searchCriteria.addProperty("latitude", params.get("latitude"));
        searchCriteria.addProperty("longitude", params.get("longitude"));
        return finishSearch();
    }

    @Override
    public ArrayList<DealerVO> locDlrByZip() throws RestfulServiceException {
        initSearch();
        searchCriteria.addProperty("distance", params.get("proximity"));
        // The zip input is sent under the city criterion, along with the proximity as distance.
        searchCriteria.addProperty("city", params.get("zip"));
        return finishSearch();
    }

    @Override
    public ArrayList<DealerVO> locDlrByName() throws RestfulServiceException {
        initSearch();

        // Name search sends no distance, only the dealer name.
        searchCriteria.addProperty("dealerName", params.get("name"));
        return finishSearch();
    }
    
    public static String normalizePhoneNumber(String number){
        // Only slashes are removed, and spaces, dashes and other characters stay.
        return number.replace("/","");
    }
}
