/*
 * Static helpers that create, truncate, read the first line of, and overwrite text files by path;
 * errors are printed and reported as false or null rather than thrown.
 */
package com.evnelia.s.b.o.b.auxs;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;

public class TextFile
{//文件操作类
	public static boolean createText(String fileName)
	{//创建文件
		// Stays false only when creation throws; a file that already exists counts as success.
		boolean flag=false;
		try{
			File file = new File(fileName);
			if(!file.exists())
			{
				file.createNewFile();
			}
			flag=true;
		}catch(IOException ioe){
			System.out.println(fileName);
			ioe.printStackTrace();
		}
		return flag;
	}

	public static void deleteText(String fileName)
	{//清空文件内容
		try{
			// Mode "rw" creates the file when it is missing, so this also leaves an empty file
			// behind.
			RandomAccessFile raf = new RandomAccessFile(fileName, "rw");
			raf.setLength(0);
			raf.close();
		}catch(IOException ioe){
			ioe.printStackTrace();
		}
	}

	public static String readText(String fileName)
	{//读取文件第一行
		File file = new File(fileName);
		String str = null;
		FileReader fr;
		try{
			fr = new FileReader(file);
			BufferedReader bfr = new BufferedReader(fr);
			try{
				str = bfr.readLine();
				bfr.close();
			}catch(IOException ie){
				ie.printStackTrace();
			}
		} catch(FileNotFoundException fe){
			// A missing file is silent and yields null, the same result as an empty file.
			;
		}

		return str;
	}

	public static boolean writeText(String str,String fileName)
	{
		boolean ret = false;
		File file = new File(fileName);
		RandomAccessFile raf = null;
		try{
			raf = new RandomAccessFile(file,"rw");
			// Writes from offset zero without truncating, so a shorter string leaves the old
			// trailing bytes in place; each char keeps only its low byte.
			raf.writeBytes(str);
			ret = true;
		}catch(IOException ioe){
			ioe.printStackTrace();
		} finally{
			if(raf != null){
				try{
					raf.close();
				} catch(IOException ie){
					ie.printStackTrace();
				}
			}
		}
		return ret;
	}
}
