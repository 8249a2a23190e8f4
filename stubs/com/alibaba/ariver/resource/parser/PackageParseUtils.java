package com.alibaba.ariver.resource.parser;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class PackageParseUtils {
    public static void fastReadTarIntoMemory(java.util.Map p0, java.lang.String p1, com.alibaba.ariver.resource.parser.ParseContext p2) { }
    public static void readTarStreamIntoMemory(java.util.Map p0, com.alibaba.ariver.resource.parser.tar.TarInputStream p1, com.alibaba.ariver.resource.parser.ParseContext p2) { }
}
