/*
 * Declares an empty public class with no fields or methods.
 */
package com.obbero.hanneng.view.alipay;

public class PaymentActivity {

    
}
