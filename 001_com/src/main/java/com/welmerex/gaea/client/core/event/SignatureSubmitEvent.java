/*
 * Holds what is needed to submit a signed file: the address, page number, app, page identifier,
 * file name and an optional form submit event.
 */
package com.welmerex.gaea.client.core.event;

/**
 * Submits a signed file. Type 79.
 */
public class SignatureSubmitEvent extends EventObj
{
    public String url_ = "";

    public String pageNum_ = "";

    public String appid_ = "";

    public String htmlPageUniqueIdentifier_ = "";

    public String fileName_ = "";

    public boolean isShowNCView_ = false;

    public SubmitFormEvent subMitFormEvent_ = null;

    public SignatureSubmitEvent()
    {
        super(79);
    }
}
