package org.jpedal.linear;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import org.jpedal.PdfDecoder;
import org.jpedal.io.LinearListener;
import org.jpedal.io.StatusEvent;
import org.jpedal.objects.raw.RawObjectReader;
import org.jpedal.utils.ByteUtils;
import org.jpedal.utils.Log;

public class LinearizedLoader extends Thread{
    private final static String[] decodedStrings;

    static {
        decodedStrings = new String[]{decode(""), decode(""), decode(""), decode("")};
    }

    /**
     * strings are stored XOR-encoded with a repeating five value key
     */
    private static String decode(final String encoded){
        final char[] chars=encoded.toCharArray();
        for(int i=0;i<chars.length;i++){
            final int key;
            switch(i%5){
                case 0:
                    key=93;
                    break;
                case 1:
                    key=45;
                    break;
                case 2:
                    key=100;
                    break;
                case 3:
                    key=104;
                    break;
                default:
                    key=52;
                    break;
            }
            chars[i]=(char)(chars[i]^key);
        }
        return new String(chars).intern();
    }

	public int percent;
	
	final FileChannel fileChannel;
	
	final RawObjectReader rawObjectReader; 
	
	final PdfDecoder decoder;
	
	final InputStream inputStream;
	
	final File tempFile;
	
	final LinearListener progressListener;
	
	final byte[] startPattern = {};
	
	final byte[] endPattern = {};
	
	int startMatchCount, endMatchCount;
	
	int objectStart, endOffset;
	
	private static final int BUFFER_SIZE=8192;
	
	int objectNumber;
	
	final int headerLength;

    final byte[] buffer;

    public LinearizedLoader(final InputStream inputStream, final FileChannel fileChannel, final File tempFile,
                            final RawObjectReader rawObjectReader, final byte[] buffer, final LinearListener progressListener,
                            final PdfDecoder decoder) {
		
		this.fileChannel=fileChannel;
		
		this.rawObjectReader=rawObjectReader;
		
		this.inputStream=inputStream;
		
		this.tempFile=tempFile;
		
		this.progressListener=progressListener;
		
		this.buffer=buffer;
		
		this.decoder=decoder;
		
		this.headerLength=buffer.length;
		
		//check data in buffer
		scanChunk(0, null, buffer);
		
		this.setDaemon(true);
	}

	/**
	 * return how much of the file downloaded (0 to 100%)
	 * @return percentage downloaded
	 */
	public int getPercent(){
		return this.percent;
	}
	
	@Override
	public void run(){
		
		int len=rawObjectReader.getInt(28);
		
		//log prefix for a failure while closing down, depends on how loading ended
		String closeErrorMessage=decodedStrings[2];
		
		try{
			int count=0,i=0;
			
			byte[] prevData=this.buffer,readInData=new byte[BUFFER_SIZE],buf;
	        do {
	        
	        	count=this.inputStream.read(readInData);
	        	
	        	if(count==-1 || isInterrupted() || !isAlive()){
	                this.progressListener.loadingFinished();
	                closeErrorMessage=decodedStrings[1];
	                break; //break on EOF
	        	}
	  
	        	if(count>0){
		        	synchronized (this.fileChannel) {
		        		//trim buffer to size to save memory
		    	        buf=new byte[count];
		    	        System.arraycopy(readInData, 0, buf, 0, count);
		    	        readInData=buf;
		    	        
	            		this.fileChannel.write(ByteBuffer.wrap(readInData));
	            	}
	        	}
	        		
	        	if(count>0){
	        		//chunk checked against length and current prevData array
		        	scanChunk(headerLength+i, prevData, readInData);
		        	
		        	//advance offset of next chunk
		        	i=i+count;
	        		
	        		//copy end of chunk as prevData
		        	int size=30;
		        	
		        	//ensure copied part is smaller than the chunk
		        	if(size>readInData.length-1)
		        		size=readInData.length-1;
		        	
		        	//save from previous
		        	prevData=new byte[size];
		        	System.arraycopy(readInData, count-size, prevData, 0, size);
		        	
	        	}
	        	this.percent=(int) ((((float)i/(float)len))*100f);
	        }while (true);
	
		}catch(final IOException e){
			if(Log.isEnabled())
				Log.write(decodedStrings[3]+e.getMessage());
			closeErrorMessage=decodedStrings[0];
		}finally{
			
		    try {
		        this.inputStream.close();

		        decoder.setDownloadComplete();
		        	
		        //inform client
		        decoder.notifyStatus(new StatusEvent());
        	
		        if(isAlive() && !isInterrupted()){
		        	decoder.openFile(tempFile.getAbsolutePath());
	        	
		        	decoder.getFileInfo().setFileName(tempFile.getName().substring(0, tempFile.getName().lastIndexOf( '.' )));
		        }
		            
		      } catch (final Exception e) {
		        if(Log.isEnabled())
		          Log.write(closeErrorMessage+e.getMessage());
		      }
	    }
	}
	

	/**
	 * scanChunk is designed to handle broken buffers so it check earlier cached chunk(prevData)
	 * and end of current chunk(data)
	 * 
	 * @param pointer offset of chunk in file
	 * @param prevData end of previous chunk or null
	 * @param chunk data to scan
	 */
	private void scanChunk(final int pointer, final byte[] prevData, final byte[] chunk) {
		
		final int len=chunk.length;
		
		//no patterns to look for
		if(startPattern.length==0 || endPattern.length==0)
			return;
		
		//check data in buffer
		for(int i=0;i<len;i++){
		
			//check for start pattern
			if(startMatchCount==0){
				//start matching after a separator byte
				if( chunk[i]==' ' || chunk[i]==0 || chunk[i]=='\n' || chunk[i]=='\r')
					startMatchCount++;
			
			}else if(startMatchCount<4){
				
				//match start pattern
				if(chunk[i]==startPattern[startMatchCount-1]){
					
					//get dictionary info
					if(startMatchCount==3){
						
						objectStart=pointer+i-4;
						
						//get position in byte array
						int ii=i-4;
						
						//temp array to spread over boundary
						byte[] buffer=chunk;
						
						//merge arrays
						if(prevData != null && ii<30){
							final int prevLength=prevData.length;
							buffer=new byte[prevData.length + chunk.length];
							System.arraycopy(prevData, 0, buffer, 0, prevLength);
							System.arraycopy(chunk, 0, buffer, prevLength, chunk.length);
							ii=ii+prevLength;
						}
						
						//extract object number
						final int j=ii;
							
						while(true){
							
							if(buffer[ii]=='\n' ||buffer[ii]=='\r' || buffer[ii]==' ' || buffer[ii]=='\t')
								break;
								
							ii--;
							objectStart--;
							
							
						};
						
						ByteUtils.parseInt(ii+1, j, buffer);
							
						while(true){
							if(! (buffer[ii]=='\n' ||buffer[ii]=='\r' || buffer[ii]==' ' || buffer[ii]=='/' || buffer[ii]=='<'))
								break;
								
							ii--;
							objectStart--;
						}
						
						final int ii2=ii+1;
							
						while(true){
							
							if(buffer[ii]=='\n' ||buffer[ii]=='\r' || buffer[ii]==' ' || buffer[ii]=='/' || buffer[ii]=='<' || buffer[ii]=='>')
								break;
								
							ii--;
							objectStart--;
							
						}
						objectNumber=ByteUtils.parseInt(ii+1, ii2, buffer);
					}
					
					startMatchCount++;
				}else
					startMatchCount=0;
				
			}else if(chunk[i]==endPattern[endMatchCount]){
				endMatchCount++;
				
				//end pattern matched so report object
				if(endMatchCount==6){
					
					endOffset=pointer+i;
					
					this.progressListener.objectFound(objectNumber,objectStart,endOffset);
					
					startMatchCount=0;
					endMatchCount=0;

				}
			}else
				endMatchCount=0;
		}
	}
}
