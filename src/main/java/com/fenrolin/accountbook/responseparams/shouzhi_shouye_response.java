/*
 * Declares no fields or methods.
 */
package com.fenrolin.accountbook.responseparams;

public class shouzhi_shouye_response {
}
