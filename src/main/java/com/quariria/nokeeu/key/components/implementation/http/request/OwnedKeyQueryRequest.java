/*
 * Builds the request text for operation "97", with parameters passed through Resolver's encrypt.
 * The list constructor packs the filters into ParametersBean, which Gson serializes field by field
 * before encryption. The map constructor serializes a caller-built map the same way. Either
 * constructor fixes parameters at creation, and toString only wraps the operation and that
 * finished string.
 */
package com.quariria.nokeeu.key.components.implementation.http.request;

import com.google.gson.Gson;
import com.quariria.key.security.Resolver;

import java.util.HashMap;
import java.util.List;

public class OwnedKeyQueryRequest {

    private String operation = "97";
    private String parameters;

    public OwnedKeyQueryRequest(List<String> vinList, List<Integer> styleList, List<Integer> statusList, int currentPage) {
        // Page size is fixed at 10, and a currentPage of -1 turns paging off: page 3 gives pageNo
        // 3 with pageFlag true, while -1 gives pageNo -1 with pageFlag false.
        ParametersBean bean = new ParametersBean(vinList, styleList,statusList, currentPage, 10, currentPage != -1);
        this.parameters = bean.toString();
    }

    public OwnedKeyQueryRequest(HashMap<String, Object> params) {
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

    public static class ParametersBean {
        int pageNo;
        int pageSize;
        List<String> vinList;
        List<Integer> statusList;
        List<Integer> styleList;
        boolean pageFlag;

        ParametersBean(List<String> vinList, List<Integer> styleList, List<Integer> statusList, int pageNo, int pageSize, boolean isFilterCurPage) {
            this.pageNo = pageNo;
            this.pageSize = pageSize;
            this.pageFlag = isFilterCurPage;
            this.vinList = vinList;
            this.statusList = statusList;
            this.styleList = styleList;
        }

        @Override
        public String toString() {
            // Gson writes the field names exactly as declared and, by default, leaves out any list
            // that is null.
            String request = new Gson().toJson(this);
            return Resolver.getInstance().encrypt(request);
        }
    }
}
