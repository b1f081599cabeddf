package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageInputStreamImpl;

/**
 * An ImageInputStream that aggregates a sequence of underlying
 * ImageInputStreams.
 * 
 */

@AtalaInternal
public class MultiStreamInputStream extends ImageInputStreamImpl {
  private ArrayList<ImageInputStream> streams;
  private int streamIndex;

  /**
   * Constructs a default input stream.
   */
  public MultiStreamInputStream() {
    super();
    streams = new ArrayList<>();
  }

  /**
   * Constructs an input stream from a list of input streams.
   * 
   * @param streams
   */
  public MultiStreamInputStream(List<ImageInputStream> streams) {
    super();
    this.streams = new ArrayList<>();
    this.streams.addAll(streams);
    // Always start with the first stream.
    try {
      streams.get(0).seek(0L);
    } catch (IOException ex) {
      // Seek failures are ignored.
    }
  }

  public final List<ImageInputStream> getStreams() {
    return streams;
  }

  @Override
  public long length() {
    long len = 0L;
    for (ImageInputStream stream : streams) {
      try {
        len += stream.length();
      } catch (IOException ex) {
        // Streams whose length cannot be read are skipped.
      }
    }
    return len;
  }

  /**
   * read one byte
   */
  @Override
  public int read() throws IOException {
    byte[] bytes = new byte[1];
    int nr = read(bytes, 0, 1);
    if (nr == 1) {
      // force the positive value
      return bytes[0] & 0xFF;
    }
    return -1;
  }

  @Override
  public int read(byte[] buffer, int offset, int len) throws IOException {
    int nr = 0;
    ImageInputStream stream = streams.get(streamIndex);
    do {
      int rn = stream.read(buffer, offset, len);
      boolean ended = rn < 0;
      if (ended) {
        // End of the current stream.
        rn = 0;
      }
      nr += rn;
      offset += rn;
      streamPos += rn;

      len -= rn;
      if (len == 0) {
        break;
      }
      if (ended || stream.getStreamPosition() == stream.length()) {
        // Done with the current stream, move to the next.
        if (streamIndex == streams.size() - 1) {
          return nr > 0 ? nr : -1;
        }
        streamIndex++;
        stream = streams.get(streamIndex);
        stream.seek(0L);
      }
    } while (true);

    return nr;
  }

  @Override
  public void seek(long pos) throws IOException {

    checkClosed();

    if (pos < this.flushedPos) {
      throw new IndexOutOfBoundsException(errorMessage);
    }

    // apply seek to appropriate underlying stream
    long base = 0L;
    for (int index = 0; index < streams.size(); index++) {
      if (base + streams.get(index).length() >= pos) {
        streamIndex = index;
        streamPos = pos;
        streams.get(index).seek(pos - base);
        break;
      } else {
        base += streams.get(index).length();
      }
    }
  }
  private static final String errorMessage;
  static { char[] data = "".toCharArray(); for (int i = 0, n = data.length; i < n; ++i) {
int t = 1;
switch (i % 5) {
case 0:
   t = 127;
   break;
case 1:
   t = 78;
   break;
case 2:
   t = 21;
   break;
case 3:
   t = 84;
   break;
default:
   t = 18;
   break;
}
data[i] = (char)(t ^ (int)data[i]);
}
errorMessage = new String(data).intern();
}
}
