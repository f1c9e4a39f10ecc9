/*
 * Declares three dealer searches, by location, by zip and by name, each returning a list of
 * dealers or throwing RestfulServiceException.
 */
package com.gm.nomad.ownership.util;

import com.gm.nomad.ownership.exception.RestfulServiceException;
import com.gm.nomad.ownership.vo.DealerVO;

import java.util.ArrayList;

public interface ILocateDealerService {
    ArrayList<DealerVO> locDlrByLocation() throws RestfulServiceException;

    ArrayList<DealerVO> locDlrByZip() throws RestfulServiceException;

    ArrayList<DealerVO> locDlrByName() throws RestfulServiceException;
}
