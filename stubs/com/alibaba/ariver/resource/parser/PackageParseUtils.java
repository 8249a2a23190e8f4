package com.alibaba.ariver.resource.parser;

import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.resource.parser.tar.TarInputStream;

import java.io.IOException;
import java.util.Map;

/** Stand-in for the Ariver kernel's package parser (outside host program, not fetched): the tar package format is not rebuilt, so parsing finds no files. */
public class PackageParseUtils {
    public static void fastReadTarIntoMemory(Map<String, Resource> resources, String path, ParseContext context) throws IOException { }

    public static void readTarStreamIntoMemory(Map<String, Resource> resources, TarInputStream in, ParseContext context) throws IOException { }
}
