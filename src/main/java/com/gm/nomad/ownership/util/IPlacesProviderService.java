/*
 * One call reads its inputs from config and writes into extraSettings, so the caller passes a
 * Bundle it can still read afterwards; failures arrive as RestfulServiceException.
 */
package com.gm.nomad.ownership.util;

import android.os.Bundle;

import com.gm.nomad.ownership.exception.RestfulServiceException;
import com.gm.nomad.ownership.vo.ILocalizableVO;

import java.util.ArrayList;

/**
 * A search service: config holds the search type and its inputs, extraSettings takes back the
 * display settings the search decides.
 */
public interface IPlacesProviderService {
    /**
     * The wildcard lets callers read the items as ILocalizableVO but not add to the list.
     */
    ArrayList<? extends ILocalizableVO> callService(Bundle config, Bundle extraSettings) throws RestfulServiceException;
}
