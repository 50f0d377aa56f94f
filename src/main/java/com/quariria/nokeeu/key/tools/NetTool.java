package com.quariria.nokeeu.key.tools;

public class NetTool {
}
