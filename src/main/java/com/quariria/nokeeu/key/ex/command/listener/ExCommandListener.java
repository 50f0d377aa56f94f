package com.quariria.nokeeu.key.ex.command.listener;

public class ExCommandListener {
}
