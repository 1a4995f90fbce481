package com.zendenia.main;

/**
 * Holds error code, error message, banner, background and welcome image values and welcome text,
 * each defaulting to an empty string.
 */
public class CMSContentDetailsDto {


    String error_code ="";
    String error_message = "";
    String banner_image ="";
    String background_image ="";
    String welcome_image = "";
    String welcome_msg= "";


    public CMSContentDetailsDto() {

    }

}
