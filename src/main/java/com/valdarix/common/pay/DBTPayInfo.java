package com.valdarix.common.pay;

/**
 * 购买商品的信息
 */
public class DBTPayInfo {
}
