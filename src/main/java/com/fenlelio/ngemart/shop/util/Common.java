/*
 * Holds string constants, reached as Common.Fcm.Filter.NAME, whose values are dotted labels that
 * begin with "shop.". None of the classes hold state, and each public constructor does nothing.
 */
package com.fenlelio.ngemart.shop.util;

public class Common {

    public class Fcm {

        /**
         * Values must match exactly; SHOP_DELIVERY_CHARGE_RETURN joins its words without dots,
         * unlike the others.
         */
        public class Filter {
            public static final String SHOP_COMMON_NOTIF = "shop.common";
            public static final String SHOP_ORDER = "shop.order";
            public static final String SHOP_REPLACE_ORDER = "shop.replace.order";
            public static final String SHOP_SUGGESTION_ORDER = "shop.suggestion.order";
            public static final String SHOP_REVIEW_ORDER = "shop.review.order";
            public static final String SHOP_PAYMENT_STATUS = "shop.payment.status";
            public static final String SHOP_PAYMENT_MESSAGE = "shop.payment.message";
            public static final String SHOP_DELIVERY_CHARGE_RETURN = "shop.deliverychargereturn";
            public static final String SHOP_DEPOSIT_BONUS = "shop.deposit.bonus";
            public static final String SHOP_BALANCE = "shop.balance";
            public static final String SHOP_CANCEL_ORDER = "shop.cancel.order";

            public Filter(){}
        }

        public Fcm(){}
    }

    public Common(){}
}
