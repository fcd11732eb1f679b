package com.fenlelio.ngemart.libgen;

import java.io.Serializable;
import java.util.Date;

/**
 * A row or a transfer object. Public fields map to the same-named columns of getContract's table;
 * classes used only over REST return null from getContract.
 */
public abstract class Data implements Serializable {
    public Date updated;

    public abstract Contract getContract() throws Exception;
}
