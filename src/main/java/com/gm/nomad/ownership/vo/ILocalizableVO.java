/*
 * A marker interface with no methods; DealerVO implements it, and IPlacesProviderService results
 * are typed by it.
 */
package com.gm.nomad.ownership.vo;

public interface ILocalizableVO {
}
