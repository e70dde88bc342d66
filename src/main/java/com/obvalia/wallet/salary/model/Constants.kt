/*
 * Shared request codes and result keys for the salary account screens.
 */
package com.obvalia.wallet.salary.model

class Constants {

    /**
     * The request codes run from 1000 to 1007, one per pick or flow, so a returned result can be
     * matched to the request that started it. The two strings are keys for the returned data.
     */
    companion object {

        //创建account选择bank的请求码
        const val REQUEST_CODE_SELECT_BANK: Int = 1000

        //创建account选择city的请求码
        const val REQUEST_CODE_SELECT_CITY: Int = 1001

        //创建payment选择certificate的请求码
        const val REQUEST_CODE_SELECT_CERTIFICATE: Int = 1002

        //创建payment选择开卡国家的请求码
        const val REQUEST_CODE_SELECT_CARD_COUNTRY: Int = 1003

        //创建payonner account的请求码
        const val REQUEST_CODE_CREATE_PAY_ONNER: Int = 1004

        //绑定payonner account的请求码
        const val REQUEST_CODE_CONNECT_PAY_ONNER: Int = 1005

        //绑定airwallex account的请求码
        const val REQUEST_CODE_CONNECT_AIR_WALLEX: Int = 1006

        //选择绑定account平台的请求码
        const val REQUEST_CODE_SELECT_ACCOUNT_PLATFORM: Int = 1007

        //select data
        const val RESULT_DATA_ACCOUNT_LOCATION = "account_create_location"

        //绑定的account平台
        const val RESULT_DATA_ACCOUNT_PLATFORM = "account_platform"
    }

}
