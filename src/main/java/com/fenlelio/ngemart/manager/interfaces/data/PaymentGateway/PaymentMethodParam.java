/*
 * Pairs a payment label with its detail text; both are set through the constructor but stay public
 * and mutable.
 */
package com.fenlelio.ngemart.manager.interfaces.data.PaymentGateway;

public class PaymentMethodParam {

    public String textPayment;
    public String textPaymentDetail;

    public PaymentMethodParam(String textPayment, String textPaymentDetail) {
        this.textPayment = textPayment;
        this.textPaymentDetail = textPaymentDetail;
    }
}
