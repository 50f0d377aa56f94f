package com.quariria.nokeeu.key.xplan.transport;

public class XAlert {
}
