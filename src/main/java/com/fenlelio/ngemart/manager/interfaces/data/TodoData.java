package com.fenlelio.ngemart.manager.interfaces.data;

import com.fenlelio.ngemart.libgen.Contract;
import com.fenlelio.ngemart.libgen.Data;
import com.fenlelio.ngemart.manager.constants.ToDoContract;

public class TodoData extends Data {
    public String appId, content;

    @Override
    public Contract getContract() throws Exception {
        return new ToDoContract();
    }
    /**
     * updated is not declared here; it comes from the Data superclass and is printed after the two
     * fields this class declares.
     */
    @Override
    public String toString() {
        return "ToDoData{" +
                "appId='" + appId + '\'' +
                ", content='" + content + '\'' +
                ", updated ='" + updated + '\'' +
                '}';
    }
}
