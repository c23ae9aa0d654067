/*
 * Gathers the library's utilities behind one facade of nested interfaces, so callers can write
 * main.compress.UnZip(...) or main.file.CreateFile.NewFile(...) instead of importing each utility
 * class. Every static method forwards its arguments unchanged to one implementation method and
 * returns that result, with no checks, state or call order of its own. Most targets are written
 * with fully qualified names because the nested interfaces reuse the simple names of the classes
 * they wrap, such as compress, echo, version, file, CreateFile and EncryptionAndDecryption. Inside
 * such an interface, a bare name would resolve to the nested interface rather than to the utility
 * class.
 */
package top.gtb520.java.gnu.java.utils.library;

import java.io.File;
import java.nio.file.Path;

import top.gtb520.java.gnu.java.utils.library.utils.compress.CompressPNG;
import top.gtb520.java.gnu.java.utils.library.utils.print.ColorNameEnum;
import top.gtb520.java.gnu.java.utils.library.utils.processing.hwid.getHWID;
import top.gtb520.java.gnu.java.utils.library.utils.processing.random.defaults;
import top.gtb520.java.gnu.java.utils.library.utils.runtime.JavaRunTimeEnv;
import top.gtb520.java.gnu.java.utils.library.utils.runtime.RunEnv;

public interface main {

    /**
     * 压缩相关的工具类
     * <p>目前包括：</p>
     * <ul>
     *     <li>解压tar.gz文件</li>
     *     <li>压缩目录为tar.gz文件</li>
     *     <li>压缩目录为zip文件</li>
     *     <li>解压zip文件</li>
     *     <li>压缩PNG文件</li>
     * </ul>
     */
    interface compress {

        static void UnTarGz(String sourceFilePanth,String destFilePanth) throws Exception{
            // Both paths pass through as strings unchanged; the wrapper adds no existence check,
            // and any exception from the implementation reaches the caller through the declared
            // throws Exception.
            top.gtb520.java.gnu.java.utils.library.utils.compress.compress.UnTarGz(sourceFilePanth,destFilePanth);
        }

        static void TarGz(String sourceFilePanth,String destFilePanth) throws Exception{
            // Forwards to MakeTarGz, so the facade name and the implementation name differ; the
            // order of source and destination is kept.
            top.gtb520.java.gnu.java.utils.library.utils.compress.compress.MakeTarGz(sourceFilePanth,destFilePanth);
        }

        static void MakeZip(String sourceFilePanth,String destFilePanth) throws Exception{
            top.gtb520.java.gnu.java.utils.library.utils.compress.compress.MakeZip(sourceFilePanth,destFilePanth);
        }

        static void UnZip(String sourceFilePanth,String destFilePanth) throws Exception{
            top.gtb520.java.gnu.java.utils.library.utils.compress.compress.UnZip(sourceFilePanth,destFilePanth);
        }

        static File CompressPNG(File pngFile, CompressPNG.PNGThreshold threshold){
            // The result follows CompressPNG.PNG. A null threshold throws
            // IllegalArgumentException, while a null, missing or non-.png file, or any failure
            // during re-encoding, returns null. On success the same File object is returned, now
            // holding the rewritten image.
            return CompressPNG.PNG(pngFile,threshold);
        }

    }

    /**
     * 控制台输出工具类
     * <p>目前包括：</p>
     * <ul>
     *     <li>控制台彩色输出</li>
     *     <li>控制台彩色字符(HEX模式)输出</li>
     *     <li>控制台彩色模板输出</li>
     * </ul>
     */
    interface echo{

        static void Println(String Message, ColorNameEnum ColorName){
            top.gtb520.java.gnu.java.utils.library.utils.print.echo.ColorPrintln(Message,ColorName);
        }

        static void ColorHexPrintln(String Message, String ColorCode){
            top.gtb520.java.gnu.java.utils.library.utils.print.echo.ColorHexPrintln(Message,ColorCode);
        }

        /** 彩色模板输出
         * 提供一套彩色常用模板输出
         */
        static void ColorPrintlnPlus(String Message){
            top.gtb520.java.gnu.java.utils.library.utils.print.echo.ColorPrintlnPlus(Message);
        }

    }

    /**
     * 随机数相关的工具类
     * <p>提供随机数和随机字符串的生成</p>
     */
    interface random{

        static int defaults(int start_scope,int end_scope){
            // The method name defaults and the imported class defaults do not clash, because Java
            // resolves method names and type names separately, so defaults.random reaches the
            // class's static method, not this one.
            return defaults.random(start_scope,end_scope);
        }

        static String randomString(int length){
            return defaults.randomString(length);
        }

    }

    /**
     * 获取硬件ID的工具类
     * <p>提供硬件ID的生成</p>
     */
    interface hwid{

        static String getHWID(){
            // Here getHWID is the imported class, not this method, by the same separation of type
            // names and method names.
            return getHWID.generateHWID();
        }

    }

    /**
     * 版本相关的内置参数
     */
    interface version{

        static String getVersion(){
            // Returns the constant VERSION directly, so it skips the manifest
            // Implementation-Version lookup that version.GetVersion performs; a jar whose manifest
            // carries a different version still reports the constant here.
            return top.gtb520.java.gnu.java.utils.library.version.VERSION;
        }

        static String getJavaVersion(){
            // A fixed constant, unlike runtime.getJavaVersion, which asks JavaRunTimeEnv on each
            // call.
            return top.gtb520.java.gnu.java.utils.library.version.JAVA_VERSION;
        }

        static String getOpenJDKVersion(){
            return top.gtb520.java.gnu.java.utils.library.version.OpenJDK_VERSION;
        }

        static String getOpenJDKRuntimeEnvironment(){
            return top.gtb520.java.gnu.java.utils.library.version.OpenJDK_Runtime_Environment;
        }

        static String getOpenJDK64BitServerVM(){
            return top.gtb520.java.gnu.java.utils.library.version.OpenJDK_64Bit_Server_VM;
        }

    }

    /**
     * 运行时相关的工具类
     * <p>包含：</p>
     * <ul>
     *     <li>获取程序(JAR文件)运行路径</li>
     *     <li>运行时Java版本号</li>
     *     <li>运行时Java运行环境版本</li>
     *     <li>运行时Java虚拟机版本</li>
     *     <li>运行时Java虚拟机位数</li>
     *     <li>运行时Java虚拟机名称</li>
     *     <li>新建程序释放目录</li>
     *     <li>新建程序临时目录</li>
     *     <li>获取程序(JAR文件)释放目录</li>
     *     <li>获取程序(JAR文件)临时目录</li>
     * </ul>
     */
    interface runtime{

        static String getJarPath(){
            return RunEnv.getJarPath();
        }

        static String getJavaVersion(){
            return JavaRunTimeEnv.JavaVersion();
        }

        static String getJavaRuntimeEnvironmentVersion(){
            return JavaRunTimeEnv.JavaRuntimeEnvironmentVersion();
        }

        static String getJavaVMVersion(){
            return JavaRunTimeEnv.JavaVMVersion();
        }

        static String getJavaBits(){
            return JavaRunTimeEnv.JavaBits();
        }

        static String getJavaVMName(){
            return JavaRunTimeEnv.JavaVMName();
        }

        interface runenv{

            /**
             * 新建程序独立目录
             *
             * @return 新建的程序独立目录
             */
            static String newJarThisTempDir(){
                return RunEnv.newJarThisTempDir();
            }

            /**
             * 创建临时目录
             *
             * @return 新建的临时目录
             */
            static String newTempDir(){
                return RunEnv.newTempDir();
            }

            /**
             * 获取临时目录
             *
             * @return 临时目录
             */
            static String getTempDir(){
                return RunEnv.getTempDir();
            }

            /**
             * 获取程序独立目录
             * <p>与 newJarThisTempDir() 相同，每次调用都会新建一个程序独立目录</p>
             *
             * @return 新建的程序独立目录
             */
            static String getJarThisTempDir(){
                // Makes the same call as newJarThisTempDir above, so each call creates a directory
                // rather than returning an earlier one.
                return RunEnv.newJarThisTempDir();
            }

        }
    }

    /**
     * 文件处理的相关的工具类
     */
    interface file{

        /**
         * 文件创建的相关工具类
         */
        interface CreateFile {

            /**
             * 新建文件
             * @param FileName 文件绝对路径
             * @param isBin 是否为二进制格式文件
             * @param binFileType 二进制类型
             * <p>可选：ELF、PE</p>
             * <p>若选择非二进制文件请设置为null</p>
             * @return 当前文件
             */
            static File NewFile(String FileName , boolean isBin, top.gtb520.java.gnu.java.utils.library.utils.file.CreateFile.BinFileType binFileType){
                // The outcome follows utils.file.CreateFile.NewFile: a null name gives null, an
                // existing file is returned untouched, and a header is written only when isBin is
                // true and binFileType is non-null.
                return top.gtb520.java.gnu.java.utils.library.utils.file.CreateFile.NewFile(FileName,isBin,binFileType);
            }

            /**
             * 文件流保存
             * @param file 文件
             * @param TargePath 目标目录
             * @param FileName 文件名
             */
            static boolean StreamSaveFile(File file ,Path TargePath,String FileName){
                // Returns true only when the copy succeeded; the target directory is not created,
                // and an existing file of the same name there is overwritten.
                return top.gtb520.java.gnu.java.utils.library.utils.file.CreateFile.StreamSaveFile(file,TargePath,FileName);
            }

            /**
             * 文件下载
             * @param URL 远程下载URL
             * @param destFilePanth 目标绝对路径目录
             */
            static void DownloadFile(String URL , String destFilePanth)throws Exception{
                // Overload without a ThreadNum; both overloads let any exception from the download
                // code propagate to the caller.
                top.gtb520.java.gnu.java.utils.library.utils.file.download.file.DownloadFile(URL, destFilePanth);
            }

            /**
             * 文件下载 多线程下载
             * @param URL 远程下载URL
             * @param destFilePanth 目标绝对路径目录
             * @param threadNum 下载线程数量
             */
            static void DownloadFile(String URL , String destFilePanth, top.gtb520.java.gnu.java.utils.library.utils.file.download.file.ThreadNum threadNum)throws Exception{
                top.gtb520.java.gnu.java.utils.library.utils.file.download.file.DownloadFile(URL, destFilePanth,threadNum);
            }


        }

        /**
         * 文件加密的相关工具类
         */
        interface EncryptionAndDecryption{

            static File FileEncrypt(File file, top.gtb520.java.gnu.java.utils.library.utils.file.EncryptionAndDecryption.EncryptionType type, Path keyPath)throws Exception{
                // Although it declares throws Exception, EncryptionFile catches its own failures
                // and rethrows them as RuntimeException, and it returns null for bad arguments.
                // The file is encrypted in place, and the same File object is returned.
                return top.gtb520.java.gnu.java.utils.library.utils.file.EncryptionAndDecryption.EncryptionFile(file,type,keyPath);
            }

            static File DecryptionFile(File file, top.gtb520.java.gnu.java.utils.library.utils.file.EncryptionAndDecryption.EncryptionType type, File keyfile)throws Exception{
                // Takes the key file itself rather than its directory, so pass the <name>.key file
                // that encryption wrote for this file, with the same EncryptionType.
                return top.gtb520.java.gnu.java.utils.library.utils.file.EncryptionAndDecryption.DecryptionFile(file,type,keyfile);
            }

        }

    }

}
