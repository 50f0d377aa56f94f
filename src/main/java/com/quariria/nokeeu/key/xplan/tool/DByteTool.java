package com.quariria.nokeeu.key.xplan.tool;

public class DByteTool {
}
