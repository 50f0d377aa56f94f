package com.quariria.nokeeu.key.ex.command;

public class ExCommandResponse {
}
