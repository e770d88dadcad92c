/*
 * Service side of license registration. authorizeApply returns a generated machine code as the
 * result message. download streams keyConfig.properties from the license directory to the browser.
 * upload stores a posted file as license.dat in that directory and then calls
 * LicenseListener.init. processor does nothing.
 */
package com.altedex.widgets.sys.au.userRegister;

import com.oreilly.servlet.multipart.FilePart;
import com.oreilly.servlet.multipart.MultipartParser;
import com.oreilly.servlet.multipart.Part;
import com.altedex.core2.ToftException;
import com.altedex.core2.service.AbstractService;
import com.altedex.ext2.lisence.KeyCreator;
import com.altedex.ext2.lisence.LicenseListener;
import com.altedex.utils.web.PathUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletResponse;

public class UserRegisterOperate extends AbstractService{

	@Override
	public void processor() throws ToftException {
		
		
	}
	
	/**
	 * 获取机器码
	 * @throws ToftException
	 */
	public void authorizeApply() throws ToftException ,Exception {	
		// The code travels back through dataResult, and UserRegisterAction.authorizeApply copies
		// it to the request attribute result.
		String mac = KeyCreator.create();
		getContext().dataResult.setMessage(mac);
	}
	
	public void download() throws ToftException ,Exception{			
		 HttpServletResponse response = getContext().getResponse();
		   OutputStream os = null;
		    String fileName = "keyConfig.properties";
		    try {
		        os = response.getOutputStream(); // 取得输出流
		        // reset clears any buffered output and headers before the attachment headers below
		        // are set; the stream fetched above is the one written to.
		        response.reset(); // 清空输出流

		        response.setContentType("application/plain;charset=UTF-8"); 
		        response.setHeader("Content-Disposition", "attachment; filename=" + URLEncoder.encode(fileName, "UTF-8"));
		        
		        String lisencePath = PathUtils.getLisencePath();
		        String realPath = lisencePath + "keyConfig.properties";
		        File file = new File(realPath);
		        InputStream in = new FileInputStream(file);
		        if (in != null) {
		            // Copies in chunks sized by what available() reports, stopping once it reports
		            // zero.
		            while (in.available() > 0) {
		                byte[] tempb = new byte[in.available()];
		                in.read(tempb);
		                os.write(tempb);
		            }
		        }
		        in.close();
		        os.flush();
		    } catch (Exception e) {
		        e.printStackTrace();
		    } finally {
		        if (os != null) {
		            try {
		                os.close();
		            } catch (IOException e) {
		                e.printStackTrace();
		            }
		        }
		    }		
	}
	
	public void upload() throws ToftException ,Exception{
		String lisencePath = PathUtils.getLisencePath();
		String realPath = lisencePath + "license.dat";	
		// 10*1024*1024 = 10485760 bytes is the request size cap passed to the parser.
		MultipartParser mp = new MultipartParser(getContext().getRequest(), 10*1024*1024); // 允许请求最大为10兆
		Part part;
		while ((part = mp.readNextPart()) != null) {
			if (part.isFile()) {
				FilePart fp = (FilePart) part;
				File file = new File(realPath);
				// Each file part replaces license.dat, so when several file parts are posted the
				// last one written remains.
				if(file.exists()){
					file.delete();
				}
				fp.writeTo(file);
			}
		}
		// Runs after the loop whether or not any file part was stored.
		LicenseListener.init();
	}
}
