/*
 * Collects printed text in a fixed 256-char array and hands it to a separate target writer in
 * batches, rather than writing through the PrintWriter base. String and char-array writes are
 * split into chunks of at most 256 chars; the array is emptied when the next chunk would not fit,
 * and a single char is stored after emptying once 255 are held. flushBuffer alone moves text to
 * the target, and it runs when space runs out and from flush(), close() and checkError(). buffer,
 * count and the error flag are changed only while holding lock.
 */
package com.uc.media.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;

/**
 * 带缓冲的 PrintWriter：写入的字符先存入 256 字符的缓冲区，缓冲区满、flush() 或
 * close() 时再写到目标 Writer。
 */
final class BufferingPrintWriter extends PrintWriter {

    /**
     * @param out 缓冲内容的输出目标
     */
    public BufferingPrintWriter(StringWriter out) {
        // The base class gets the static nullWriter, not out; the overridden methods put text into
        // buffer and send it to out themselves, which is why out is kept in its own field.
        super(nullWriter, false /* autoFlush */);
        this.out = out;
        autoFlush = false;
        lineSeparator = "\n";
        initEncoder();
    }

    /**
     * Flushes before reading the flag, so a failure while writing pending chars to out is already
     * recorded in error.
     */
    @Override
    public final boolean checkError() {
        flush();
        synchronized (lock) {
            return error;
        }
    }

    @Override
    protected final void clearError() {
        synchronized (lock) {
            this.error = false;
        }
    }

    @Override
    protected final void setError() {
        synchronized (lock) {
            this.error = true;
        }
    }

    /**
     * Empties the array once 255 chars are held. For example, with count at 255 the buffer is
     * written out, count drops to 0 and v lands at index 0.
     */
    @Override
    public final void print(char v) {
        synchronized (lock) {
            try {
                if (count >= (bufferSize - 1)) {
                    flushBuffer();
                }
                buffer[count++] = v;
            } catch (IOException e) {
            }
        }
    }

    @Override
    public final void write(int oneChar) {
        synchronized (lock) {
            // The cast keeps only the low 16 bits, so 0x10041 is stored as 0x41.
            final char v = (char) oneChar;
            try {
                if (count >= (bufferSize - 1)) {
                    flushBuffer();
                }
                buffer[count++] = v;
            } catch (IOException e) {
            }
        }
    }

    /**
     * Input longer than bufferSize is cut into recursive calls of at most 256 chars each. For len
     * 600 at offset 0, the chunks are (offset 0, len 256), (256, 256) and (512, 88).
     */
    private void writeString(String str, int offset, int len) throws IOException {
        if (len > bufferSize) {
            final int end = offset + len;
            for (; offset < end; offset += bufferSize) {
                writeString(str, offset,
                        (offset + bufferSize < end) ? bufferSize : end - offset);
            }
            return;
        }

        // A chunk that would overflow first empties the array; because len is at most 256 here, it
        // fits once count is back to 0.
        if (count + len > bufferSize) {
            flushBuffer();
        }

        str.getChars(offset, offset + len, buffer, count);
        count += len;
    }

    private void writeChars(char[] buf, int offset, int len) throws IOException {
        if (len > bufferSize) {
            final int end = offset + len;
            for (; offset < end; offset += bufferSize) {
                writeChars(buf, offset,
                        (offset + bufferSize < end) ? bufferSize : end - offset);
            }
            return;
        }

        if (count + len > bufferSize) {
            flushBuffer();
        }

        System.arraycopy(buf, offset, buffer, count, len);
        count += len;
    }

    /**
     * Writes any buffered chars, then flushes out; an IOException from either step sets the error
     * flag instead of propagating.
     */
    @Override
    public final void flush() {
        synchronized (lock) {
            try {
                flushBuffer();
                if (out != null) {
                    out.flush();
                }
            } catch (IOException e) {
                setError();
            }
        }
    }

    /**
     * Pending chars are written before out is closed, so nothing buffered is lost. If writing them
     * fails, out.close() is skipped and error is set.
     */
    @Override
    public final void close() {
        synchronized (lock) {
            try {
                flushBuffer();
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                setError();
            }
        }
    }

    /**
     * Does nothing when count is 0. count is reset only after out.write and out.flush both
     * succeed, so on an IOException the chars stay in buffer for a later attempt.
     */
    private void flushBuffer() throws IOException {
        if (count > 0) {
            if (out == null) {
                // 没有输出目标：统计结尾与行分隔字符串相同的字符数，然后抛出 NullPointerException
                int i;
                for (i = 0; i < lineSeparator.length() && i < count; i++) {
                    if (buffer[count - 1 - i] != lineSeparator.charAt(
                            lineSeparator.length() - 1 - i)) {
                        break;
                    }
                }

                if (i < count) {
                    new String(buffer, 0, count - i);
                }
                // NullPointerException is unchecked, so the IOException handlers in the callers
                // let it pass on to whoever called print, write, flush or close.
                throw new NullPointerException();
            } else {
                out.write(buffer, 0, count);
                out.flush();
                count = 0;
            }
        }
    }

    private void initEncoder() {
        encoder = Charset.defaultCharset().newEncoder();
        encoder.onMalformedInput(CodingErrorAction.REPLACE);
        encoder.onUnmappableCharacter(CodingErrorAction.REPLACE);
    }

    @Override
    public final void print(char[] str) {
        synchronized (lock) {
            try {
                writeChars(str, 0, str.length);
            } catch (IOException e) {
            }
        }
    }

    @Override
    public final void print(String str) {
        if (str == null) {
            str = "null";
        }
        synchronized (lock) {
            try {
                writeString(str, 0, str.length());
            } catch (IOException e) {
                setError();
            }
        }
    }

    @Override
    public final void print(int v) {
        // Zero goes straight through print(String) as "0"; any other value is formatted by the
        // PrintWriter base implementation.
        if (v == 0) {
            print("0");
        } else {
            super.print(v);
        }
    }

    @Override
    public final void print(long v) {
        if (v == 0) {
            print("0");
        } else {
            super.print(v);
        }
    }

    /**
     * Appends the fixed "\n" separator. The constructor sets autoFlush to false, so the line stays
     * in buffer until it fills or flush(), close() or checkError() runs.
     */
    @Override
    public final void println() {
        synchronized (lock) {
            try {
                writeString(lineSeparator, 0, lineSeparator.length());
                if (autoFlush) {
                    flushBuffer();
                }
            } catch (IOException e) {
                setError();
            }
        }
    }

    @Override
    public final void println(int v) {
        if (v == 0) {
            println("0");
        } else {
            super.println(v);
        }
    }

    @Override
    public final void println(long v) {
        if (v == 0) {
            println("0");
        } else {
            super.println(v);
        }
    }

    @Override
    public final void println(char[] buf) {
        print(buf);
        println();
    }

    @Override
    public final void println(char v) {
        print(v);
        println();
    }

    @Override
    public final void write(char[] buf, int offset, int count) {
        synchronized (lock) {
            try {
                writeChars(buf, offset, count);
            } catch (IOException e) {
            }
        }
    }

    @Override
    public final void write(String str) {
        synchronized (lock) {
            try {
                writeString(str, 0, str.length());
            } catch (IOException e) {
            }
        }
    }

    @Override
    public final void write(String str, int offset, int count) {
        synchronized (lock) {
            try {
                writeString(str, offset, count);
            } catch (IOException e) {
            }
        }
    }

    @Override
    public final PrintWriter append(CharSequence csq, int start, int end) {
        // A null sequence is replaced by "null", so start and end then index into that four-char
        // text. The method returns this so that calls can be chained.
        if (csq == null) {
            csq = "null";
        }
        String str = csq.subSequence(start, end).toString();
        write(str, 0, str.length());
        return this;
    }

    /* 缓冲区大小 */
    private final int bufferSize = 256;

    private final Writer out;

    /*
     * buffer 是用来存放缓冲数据的数据结构，我们使用缓冲字节数组，并不是直接在
     * out 写
     */
    private final char[] buffer = new char[bufferSize];
    /*
     * 当前缓冲区中已写入的字符数
     */
    private int count;

    /* 为 true 时每次 println 之后立即写出缓冲区 */
    private final boolean autoFlush;

    /**
     * Set by setError when an IOException is caught in flush, close, println or print(String), and
     * read by checkError after a flush.
     */
    private boolean error = false;
    private final String lineSeparator;
    private CharsetEncoder encoder;

    private static Writer nullWriter = new NullWriter();
}
