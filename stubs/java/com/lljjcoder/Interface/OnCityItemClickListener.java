// Small replacement for the lljjcoder city picker's OnCityItemClickListener, written from the app's calls.
package com.lljjcoder.Interface;

import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;

public interface OnCityItemClickListener {

    /** The user tapped a district: the chosen province, city and district. */
    void onSelected(ProvinceBean province, CityBean city, DistrictBean district);

    /** The user closed the picker without choosing. */
    void onCancel();
}
