/*
 * Wraps a single token string, set either through the one-argument constructor or directly on the
 * field.
 */
package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;

public class TokenData extends Data {
    public String token;

    /**
     * The no-argument constructor leaves token null.
     */
    public TokenData() {
    }

    public TokenData(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "TokenData{" +
                "token='" + token + '\'' +
                '}';
    }

    /**
     * Always returns null, so this type supplies no contract.
     */
    @Override
    public Contract getContract() throws Exception {
        return null;
    }
}
