/*
 * Form-submit status query of type 76, carrying form data, special form data, parameters and the
 * JSFormResponse to answer.
 */
package com.welmerex.gaea.client.core.event;

import com.welmerex.gaea.client.html.js.JSFormResponse;
import com.welmerex.gaea.client.os.LinkeHashMap;

public class QueryFormSubmitStatEvent extends EventObj
{
    public LinkeHashMap formData_;
    
    public LinkeHashMap specialFormData_;

    public boolean isNeedCloseNCView_;

    public boolean isHideProcessBar;

    public JSFormResponse pCallBack_;
    
    public LinkeHashMap params_;

    public QueryFormSubmitStatEvent()
    {
        super(76);

        // The three maps are allocated empty and both flags start false; pCallBack_ stays null
        // until assigned.
        formData_ = new LinkeHashMap();
        
        specialFormData_ = new LinkeHashMap();
        
        params_ = new LinkeHashMap();

        isNeedCloseNCView_ = false;

        isHideProcessBar = false;

        pCallBack_ = null;

    }
    
}
