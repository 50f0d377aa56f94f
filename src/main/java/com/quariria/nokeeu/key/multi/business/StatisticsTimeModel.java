package com.quariria.nokeeu.key.multi.business;

public class StatisticsTimeModel {
}
