/*
 * Contract the login screens use to sign in, obtain a customer's environment and read the stored
 * customer id.
 */
package com.welvatia.mf.androidframework.login;

public interface ILoginProvider {

    void login(String userName, String password, String customerid, ILoginResponseHandler responseHandler);

    void obtainEnviroment(String customerId,
                          ILoginResponseHandler responseHandler);

    String storedCustomerId();
    
    boolean requiresCustomerProvisioning();
}
