/*
 * Builds the request text for operation "98", with parameters passed through Resolver's encrypt.
 * The list constructor gathers VINs, styles, statuses and paging into ParametersBean, and Gson
 * turns that bean into JSON before encryption. The map constructor does the same for a map the
 * caller fills in. Both set parameters once, and toString only pairs the operation with that
 * string.
 */
package com.quariria.nokeeu.key.components.implementation.http.request;

import com.google.gson.Gson;
import com.quariria.key.security.Resolver;

import java.util.HashMap;
import java.util.List;

public class SharedKeyQueryRequest {

    private String operation = "98";
    private String parameters;

    public SharedKeyQueryRequest(List<String> vinList, List<Integer> styleList, List<Integer> statusList, int currentPage) {
        // Page size is always 10 here, and only -1 disables paging: currentPage 0 gives pageNo 0
        // with pageFlag true, while -1 gives pageNo -1 with pageFlag false.
        ParametersBean bean = new ParametersBean(vinList, styleList,statusList, currentPage, 10, currentPage != -1);
        this.parameters = bean.toString();
    }

    public SharedKeyQueryRequest(HashMap<String, Object> params) {
        final String s = new Gson().toJson(params);
        this.parameters = Resolver.getInstance().encrypt(s);
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setParameters(String parameters) {
        this.parameters = parameters;
    }

    @Override
    public String toString() {
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{");
        stringBuilder.append("\"operation\":\"").append(operation).append('"');
        stringBuilder.append(",\"parameters\":\"").append(parameters).append('"');
        stringBuilder.append('}');
        return stringBuilder.toString();
    }

    public static class ParametersBean{
        int pageNo ;
        int pageSize ;
        List<String> vinList;
        List<Integer> statusList;
        List<Integer> styleList;
        boolean pageFlag;

        ParametersBean(List<String> vinList, List<Integer> styleList, List<Integer> statusList, int pageNo, int pageSize, boolean isFilterCurPage){
            this.pageNo = pageNo;
            this.pageSize = pageSize;
            this.pageFlag = isFilterCurPage;
            this.vinList = vinList;
            this.statusList = statusList;
            this.styleList = styleList;
        }

        @Override
        public String toString() {
            // Field names in the JSON follow the declarations, and Gson's default drops null lists
            // entirely.
            String request = new Gson().toJson(this);
            return Resolver.getInstance().encrypt(request);
        }
    }
}
