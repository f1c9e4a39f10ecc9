/*
 * Entry point for dealer searches. callService reads the search type and inputs from a config
 * bundle, adds them to the parameter map, and hands that same map to the searcher returned by
 * getLocateDealerInstance. The searcher keeps a reference to the map, so the keys put here are
 * what it reads when building its request. A search type matching none of the three string
 * resources returns an empty list.
 */
package com.gm.nomad.ownership.util;

import android.content.Context;
import android.os.Bundle;

import com.gm.nomad.ownership.R;
import com.gm.nomad.ownership.exception.RestfulServiceException;
import com.gm.nomad.ownership.vo.ILocalizableVO;

import java.util.ArrayList;
import java.util.HashMap;

public class LocateDealerService implements IPlacesProviderService {
    
    private String dealerCertification;    
    protected Context ctx = null;
    
    protected HashMap <String,String> hmParams;
    
    public LocateDealerService(Context ctx, HashMap<String,String> hmParams) {
        this.ctx = ctx;
        this.hmParams = hmParams;
    }

    
    /**
     * Always returns a LocateDealerGmEurope, whatever the context or parameters.
     */
    public static ILocateDealerService getLocateDealerInstance(Context context, HashMap<String,String> hmParams){
    	return  new LocateDealerGmEurope(context, hmParams);
       
    }



    @Override
    public ArrayList<? extends ILocalizableVO> callService(Bundle config, Bundle extraSettings) throws RestfulServiceException {
        ArrayList<? extends ILocalizableVO> vo = new ArrayList<>();
        
        // dealerCertification is an instance field, so a value set here stays for later calls on
        // this object even when their config has no certification.
        if(config.containsKey("certification")){
             dealerCertification = config.getString("certification");
        }
        
        
        hmParams.put("proximity", hmParams.get("proximity"));
        hmParams.put("makeCode", ctx.getString(R.string.makeCode));
        hmParams.put("maxCount", hmParams.get("maxCount"));
        hmParams.put("searchType", (String) config.get("searchType"));
        ILocateDealerService ldr;

        try {
            // Each branch adds only the keys its search reads: latitude and longitude as decimal
            // strings, or inputValue stored under zip or name.
            if (hmParams.get("searchType").equals(ctx.getString(R.string.locate_dlr_srchByLoc))) {
                hmParams.put("searchType", ctx.getString(R.string.locate_dlr_srchByLoc));
                hmParams.put("latitude", Double.toString(config.getDouble("latitude")));
                hmParams.put("longitude", Double.toString(config.getDouble("longitude")));
                
                if(dealerCertification != null){
                    hmParams.put("certification", dealerCertification); 
                }
                
                ldr = getLocateDealerInstance(ctx,hmParams);
                vo = ldr.locDlrByLocation();
            } else if (hmParams.get("searchType").equals(ctx.getString(R.string.locate_dlr_srchByZip))) {
                hmParams.put("searchType", ctx.getString(R.string.locate_dlr_srchByZip));
                hmParams.put("zip", config.getString("inputValue"));
                
                if(dealerCertification != null){
                    hmParams.put("certification", dealerCertification); 
                }
                
                ldr = getLocateDealerInstance(ctx,hmParams);
                vo = ldr.locDlrByZip();
               
            } else if (hmParams.get("searchType").equals(ctx.getString(R.string.locate_dlr_srchByName))) {
                hmParams.put("searchType", ctx.getString(R.string.locate_dlr_srchByName));
                hmParams.put("name", config.getString("inputValue"));
                
                if(dealerCertification != null){
                    hmParams.put("certification", dealerCertification); 
                }
                 
                ldr = getLocateDealerInstance(ctx,hmParams);
                vo = ldr.locDlrByName();

                // adding custom map zoom value for dealer by name view
                extraSettings.putInt("mapZoom", Integer.parseInt(ctx.getString(R.string.locate_dealer_by_name_map_zoom)));
            }
            return vo;

        } catch (RestfulServiceException rse) {
            throw rse;
        }
    } 
    
}
