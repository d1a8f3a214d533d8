/*
 * Login reply: the common status plus a token and user code, and novice fields with the amounts
 * kept as strings. is_novice is an int flag that reads 0 when its key is absent.
 */
package com.zalvabex.kuaileshua.net.response;

public class TokenLoginResponse extends BaseResponse {

    private String token;
    private String usercode;
    private int is_novice;
    private String novice_amount;
    private String novice_coin_amount;
    private String pop_desc;

    public String getToken() {
        return token;
    }

    public String getUsercode() {
        return usercode;
    }

    public int getIs_novice() {
        return is_novice;
    }

    public String getNovice_amount() {
        return novice_amount;
    }

    public String getNovice_coin_amount() {
        return novice_coin_amount;
    }

    public String getPop_desc() {
        return pop_desc;
    }
}
