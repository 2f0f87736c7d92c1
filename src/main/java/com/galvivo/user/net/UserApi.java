/*
 * Relative request paths used with BaseApiService. UserProvider sends the first six: LOGIN,
 * REGISTER, USER_EDIT and AUTH_LOGIN as form posts, and USER_INFO and AVATAR_LIST as gets.
 */
package com.galvivo.user.net;

/** Paths of the account and points calls (relative to the API server). */
public class UserApi {
    public static final String LOGIN = "/api/ex/v3/user/login";
    public static final String REGISTER = "/api/ex/v3/user/register";
    public static final String USER_INFO = "/api/ex/v3/user/info";
    public static final String USER_EDIT = "/api/ex/v3/user/edit";
    public static final String AUTH_LOGIN = "/api/ex/v3/user/authLogin";
    public static final String AVATAR_LIST = "/api/ex/v3/user/avatarList";

    /**
     * The integral group below all sits under /api/ex/v3/integral/, so a change to that prefix has
     * to be made in each constant.
     */
    public static final String URL_INTEGRAL_USER_INFO = "/api/ex/v3/integral/userInfo";
    public static final String URL_INTEGRAL_SKU_LIST = "/api/ex/v3/integral/skuList";
    public static final String URL_INTEGRAL_EXCHANGE = "/api/ex/v3/integral/exchange";
    public static final String URL_INTEGRAL_DETAILS_LIST = "/api/ex/v3/integral/detailsList";
    public static final String USER_POWER_LIST = "/api/ex/v3/integral/userPowerList";
    public static final String TASK_REPORT = "/api/ex/v3/integral/taskReport";
    public static final String POINTS_EXCHANGE = "/api/ex/v3/integral/pointsExchange";
    public static final String EXCHANGE_CONFIRM = "/api/ex/v3/integral/exchangeConfirm";
}
