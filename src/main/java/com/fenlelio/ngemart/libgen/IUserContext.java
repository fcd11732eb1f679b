package com.fenlelio.ngemart.libgen;

/**
 * Who the requests of a Manager are made for: the app token sent with each of them.
 */
public interface IUserContext {
    String GetToken() throws Exception;
}
