/*
 * Four column key names, First through Fourth, as public string constants.
 */
package com.zendenia.main;

public class Constants {


    public static final String FIRST_COLUMN = "First";
    public static final String SECOND_COLUMN = "Second";
    public static final String THIRD_COLUMN = "Third";
    public static final String FOURTH_COLUMN = "Fourth";
}
