/*
 * Payment input built from representTransactionId, chargeCountFen, goods fields and exchangeName.
 */
package cn.cydevex.web;

public class PayInput {
    public PayInput(int representTransactionId,
                    int chargeCountFen,
                    int goodsId,
                    int numberOfGoods,
                    String goodsName,
                    String goodsDescribe,
                    String exchangeName){

    }
}
