/*
 * Sends recorded trial files over a TCP socket to a desktop receiver and reads one acknowledgement
 * back. connectServer opens the socket on a background thread and fills the shared stream fields.
 * Callers then queue file groups with setFiles, set the count with setTrialsCount, and call
 * sendToPC. That writes a count message, then for each group a folder-name message followed by a
 * filename message and a data message per file, then one end message. sendMessage and sendData
 * write every message as ID byte, ack byte, version int, length int and payload, the layout
 * receiveMessage parses.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ClientNetStream
{
    private String mIPAddress = "192.168.2.74";
    private int mPort = 5050;
    private Socket mClientSocket;
    /**
     * Volatile because connectServer's thread assigns the streams while callers on other threads
     * read them; a non-null mInputStream is what getIsConnected reports.
     */
    private volatile BufferedOutputStream mOutputStream;
    private volatile BufferedInputStream mInputStream;
    private final int TIMEOUT = 10000;
    
    private int mTrialCount = 0;
    /**
     * One message object reused by every send method, each of which overwrites msgID, bAck,
     * dataLength and data before writing.
     */
    private Message.NetSendMessage mSendMsg;
    private Message.NetSendMessage mRecvMsg;
    /**
     * One inner list per setFiles call, each holding one trial's files; groups accumulate across
     * calls.
     */
    private List<List<File>> mTrialFiles;
    
    public ClientNetStream(String strIPAddr, int port){
        mIPAddress = strIPAddr;
        mPort = port;
        mSendMsg = new Message.NetSendMessage();
        mRecvMsg = new Message.NetSendMessage();
        mTrialFiles = new ArrayList<>();

    }

    /**
     * Returns at once while the connect, bounded by TIMEOUT milliseconds, finishes on a new
     * thread. On failure the streams stay null, so getIsConnected keeps returning false. sendToPC
     * and receiveFromPC need this to have run, since it creates mClientSocket.
     */
    public void connectServer(){
        mClientSocket = new Socket();
        synchronized(mClientSocket) {
            new Thread() {
                @Override
                public void run() {
                    try{
                        InetSocketAddress isa = new InetSocketAddress(InetAddress.getByName(mIPAddress), mPort);
                        mClientSocket.connect(isa, TIMEOUT);
                        mOutputStream = new BufferedOutputStream(mClientSocket.getOutputStream());
                        mInputStream = new BufferedInputStream(mClientSocket.getInputStream());
                    }
                    catch(IOException ex){
                    }
                }
            }.start();
        }
    }

    public void disconnectServer(){
        try{
            // The disconnect message is sent only when a connection produced an output stream, and
            // before that stream is closed.
            if (mOutputStream != null) {
                sendDisconnect(mOutputStream);
                mOutputStream.close();
            }
            mClientSocket.close();
        }
        catch(IOException ex){
        }
        mClientSocket = null;
        mOutputStream = null;
    }

    public boolean getIsConnected(){
        // Only the background connect thread sets mInputStream, so this turns true once the
        // connect has succeeded.
        return mInputStream != null;
    }

    public void setTrialsCount(int total){
        mTrialCount = total;
    }

    public void setFiles(File[] trial){
        List<File> listfiles = new ArrayList<File>();
        listfiles.addAll(Arrays.asList(trial));
        mTrialFiles.add(listfiles);
    }

    public boolean sendToPC(){
        boolean bSuccess = false;
        if(mClientSocket.isConnected()){
            try{
                // The count goes first and the files after; success means both were written
                // without an IOException, not that the receiver accepted them.
                sendTrialsCount(mOutputStream, mTrialCount);
                sendFiles(mOutputStream, mTrialFiles);
                bSuccess = true;
            } catch(IOException ex){
            }
        }

        return bSuccess;

    }

    public boolean receiveFromPC(){
        boolean bSuccess = false;
        if(mClientSocket.isConnected()){
            try{
                mRecvMsg = new Message.NetSendMessage();
                receiveMessage(mInputStream, mRecvMsg);
                // Success needs both the total-count acknowledgement ID and a first payload byte
                // equal to the success code.
                if(mRecvMsg.msgID==Message.ACK_SEND_TOTAL_COUNT&&mRecvMsg.data[0]==Message.ACK_SEND_SUCCESS){
                    bSuccess = true;
                }
            } catch(IOException ex){
            }
        }
        return bSuccess;
    }

    /**
     * Polls available() instead of blocking and sleeps 100 ms whenever nothing is buffered. Only
     * those sleeps count toward TIMEOUT, so 100 empty polls end the wait. A message is parsed only
     * when exactly NETSENDMESSAGE_SIZE bytes arrived; otherwise msg is left untouched.
     */
    private void receiveMessage(BufferedInputStream inStream, Message.NetSendMessage msg) throws IOException{
        byte[] readBytes = new byte[1024];
        int receiveBytes = 0;
        int i = 0;
        int waitTime=0;
        Arrays.fill(readBytes, (byte)0x00);
        while(receiveBytes < Message.NetSendMessage.NETSENDMESSAGE_SIZE && waitTime < TIMEOUT)
        {
            if(inStream.available() > 0)
            {
                // Reads into the remaining room of the 1024-byte buffer, so one read may take in
                // more than one message's bytes.
                receiveBytes += inStream.read(readBytes, receiveBytes, readBytes.length - receiveBytes);
            }
            else
            {
                try {
                    Thread.sleep(100);
                }catch(InterruptedException ex){

                }
                waitTime += 100;

            }

        }
        if(receiveBytes==Message.NetSendMessage.NETSENDMESSAGE_SIZE) {
            // Offset 0 is the ID, 1 the ack, 2 to 5 the version, 6 to 9 the length, and 10 the
            // single payload byte kept.
            msg.msgID = readBytes[i];
            i++;
            msg.bAck = readBytes[i];
            i++;
            msg.msgVersion = Converter.byteArrayToInt(readBytes, i);
            i += 4;
            msg.dataLength = Converter.byteArrayToInt(readBytes, i);
            i += 4;
            msg.data = new byte[]{readBytes[i]};

        }



    }

    /**
     * Writes the header fields in the order receiveMessage reads them, then the whole data array,
     * and flushes so the message leaves the buffer at once.
     */
    private  void sendMessage(BufferedOutputStream outStream, Message.NetSendMessage msg) throws IOException{
        outStream.write(Converter.byteToByteArray(msg.msgID));
        outStream.write(Converter.byteToByteArray(msg.bAck));
        outStream.write(Converter.intToByteArray(msg.msgVersion));
        outStream.write(Converter.intToByteArray(msg.dataLength));
        outStream.write(msg.data);
        outStream.flush();
    }

    private void sendData(BufferedInputStream inputStream, BufferedOutputStream outStream, Message.NetSendMessage msg) throws IOException{
        int sendNums = 0;
        int readNums = 0;

        outStream.write(Converter.byteToByteArray(msg.msgID));
        outStream.write(Converter.byteToByteArray(msg.bAck));
        outStream.write(Converter.intToByteArray(msg.msgVersion));
        outStream.write(Converter.intToByteArray(msg.dataLength));
        // The file body goes out in chunks of up to MAX_SEND_SIZE bytes through this reused
        // buffer, which replaces msg.data.
        msg.data = new byte[Message.MAX_SEND_SIZE];
        // Stops once dataLength bytes are sent or the file reports end of stream; with dataLength
        // 0 only the header is written.
        while(sendNums < msg.dataLength){

            Arrays.fill(msg.data, (byte) 0x00);
            readNums = inputStream.read(msg.data, 0, msg.data.length);
            if(readNums > 0){
                // A short read writes just readNums bytes, so the zero padding left in the buffer
                // is not sent.
                if(readNums == msg.data.length)
                    outStream.write(msg.data);
                else
                    outStream.write(msg.data, 0, readNums);
                outStream.flush();
                sendNums += readNums;
            }
            else
                break;

        }
        outStream.flush();
    }

    private void sendTrialsCount(BufferedOutputStream out, int total) throws IOException{
        mSendMsg.msgID = Message.MESSAGE_SEND_TOTAL_COUNT;
        mSendMsg.bAck = 0;
        mSendMsg.dataLength = Util.getSizeofInteger();
        mSendMsg.data = Converter.intToByteArray(total);
        sendMessage(out, mSendMsg);
    }

    private void sendFiles(BufferedOutputStream out, List<List<File>> trialFiles) throws IOException{
        String trialName;
        for(List<File> fileList : trialFiles)
        {
            // The group's name comes from its first file, so each group must be non-empty and that
            // file's name must contain ".txt", or substring throws.
            String pathSplit[] = fileList.get(0).getPath().split("/");
            trialName = fileList.get(0).getName().substring(0, fileList.get(0).getName().lastIndexOf(".txt"));
            // Paths with more than three slash-separated parts use the third-from-last part
            // instead: "/a/b/c.txt" splits into four parts and the name becomes "a".
            if(pathSplit.length>3) {
                trialName = pathSplit[pathSplit.length-3];
            }

            mSendMsg.msgID = Message.MESSAGE_SEND_FOLDER_NAME;
            mSendMsg.bAck = 0;
            // Names are sent as UTF-16LE, and dataLength is the encoded byte count, two bytes per
            // ordinary character.
            mSendMsg.dataLength = trialName.getBytes("UTF-16LE").length;
            mSendMsg.data = trialName.getBytes("UTF-16LE");
            sendMessage(out, mSendMsg);

            for(File file : fileList)
            {

                FileInputStream fis = new FileInputStream(file);
                BufferedInputStream bis = new BufferedInputStream(fis);

                mSendMsg.msgID = Message.MESSAGE_SEND_FILENAME;
                mSendMsg.bAck = 0;
                mSendMsg.dataLength = file.getName().getBytes("UTF-16LE").length;
                mSendMsg.data = file.getName().getBytes("UTF-16LE");
                sendMessage(out, mSendMsg);

                mSendMsg.msgID = Message.MESSAGE_SEND_FILE_DATA;
                mSendMsg.bAck = 0;
                mSendMsg.dataLength = (int)file.length();
                sendData(bis, out, mSendMsg);
                fis.close();
                bis.close();
            }
        }

        // One end message closes the whole transfer after all groups, not one per group.
        mSendMsg.msgID = Message.MESSAGE_SEND_END;
        mSendMsg.bAck = 1;
        mSendMsg.dataLength = 1;
        mSendMsg.data = new byte[]{0x01};
        sendMessage(out, mSendMsg);

    }

    private void sendDisconnect(BufferedOutputStream out) throws IOException{
        mSendMsg.msgID = Message.MESSAGE_SEND_DISCONNECT;
        mSendMsg.bAck =0;
        mSendMsg.dataLength = 0;
        mSendMsg.data = new byte[1];
        sendMessage(out, mSendMsg);
    }
}
