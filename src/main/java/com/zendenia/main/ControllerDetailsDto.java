/*
 * Holds five string fields, each starting empty, with package-private access.
 */
package com.zendenia.main;

public class ControllerDetailsDto {
    String error_code = "";
    String error_message = "";
    String controller_ip = "";
    String roomno = "";
    String guest_name = "";
}
