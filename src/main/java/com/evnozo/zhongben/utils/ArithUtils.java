package com.evnozo.zhongben.utils;

import com.evnozo.commoncore.utils.StringUtils;

import java.math.BigDecimal;

public class ArithUtils {
    /** Exact decimal a - b (empty counts as 0), e.g. sub("10.5", "0.2") = "10.3". */
    public static String sub(String a, String b) {
        return decimal(a).subtract(decimal(b)).toPlainString();
    }

    private static BigDecimal decimal(String s) {
        return StringUtils.isEmpty(s) ? BigDecimal.ZERO : new BigDecimal(s.trim());
    }
}
