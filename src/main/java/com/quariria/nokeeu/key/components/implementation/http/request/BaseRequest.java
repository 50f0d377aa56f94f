/*
 * Common base for requests whose body is serialized with Gson. Each subclass supplies its
 * operation code through initOperation and typically sets parameters through encryptParameter.
 * toString emits the operation, parameters and publicData fields as JSON.
 */
package com.quariria.nokeeu.key.components.implementation.http.request;

import com.google.gson.Gson;
import com.quariria.key.security.Resolver;

public abstract class BaseRequest {

    private String operation;
    private String parameters;
    private String publicData;

    protected abstract String initOperation();

    public BaseRequest() {
        super();
        // initOperation runs before the subclass constructor body and its field initializers, so
        // it must return a constant and must not read subclass fields.
        this.setOperation(initOperation());
    }

    protected String encryptParameter(Object source) {
        try {
            String json = new Gson().toJson(source);
            return Resolver.getInstance().encrypt(json);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure during serialization or encryption is printed and turned into an empty
        // parameters string.
        return "";
    }

    public String getOperation() {
        return operation;
    }

    public String getParameters() {
        return parameters;
    }

    public String getPublicData() {
        return publicData;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setParameters(String parameters) {
        this.parameters = parameters;
    }

    public void setPublicData(String publicData) {
        this.publicData = publicData;
    }


    @Override
    public String toString() {
        // Gson skips null fields by default, so an unset publicData or parameters field is absent
        // from the output.
        return new Gson().toJson(this);
    }

}
