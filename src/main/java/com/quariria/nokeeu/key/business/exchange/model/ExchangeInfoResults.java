package com.quariria.nokeeu.key.business.exchange.model;

public class ExchangeInfoResults {
}
