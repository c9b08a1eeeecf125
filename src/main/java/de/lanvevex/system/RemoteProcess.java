package de.lanvevex.system;

import java.io.File;

/**
 * This is a wrapper for a SSH command to execute a programm on a remote host.
 */
public class RemoteProcess extends ExternalProcess {

    /**
     * BatchMode=yes makes ssh fail instead of prompting for a password. ConnectTimeout=1 stops
     * connection attempts after one second.
     */
    private static final String[] sshCmd = new String[] { "ssh", "-o", "BatchMode=yes", "-o", "ConnectTimeout=1"};

    /**
     * Constructor for a process which will be stared on remote host
     * @param p_cmd command String for process, e.g. "cat"
     * @param p_env environment of command, e.g. "PATH=/bin/"
     * @param p_cwd working directory of process, e.g. "/usr/bin"
     * @param p_user on remote host, which will be used to run program
     * @param p_host on which program will be run
     */
    public RemoteProcess(final String[] p_cmd, final String[] p_env, final File p_cwd, final String p_user, final String p_host) {
        // The superclass keeps env for the local ssh process, which starts in the current
        // directory, since p_cwd names a folder on the remote host. Only cmd is replaced below.
        super( p_cmd, p_env, null);

        // Two slots after the ssh options: the user@host destination and the single remote command
        // string.
        String[] remoteCmd = new String[sshCmd.length + 2];
        System.arraycopy( sshCmd, 0, remoteCmd, 0, sshCmd.length );

        remoteCmd[ remoteCmd.length - 2 ] = p_user + '@' + p_host;

        // p_cwd must not be null. For cmd {"ls", "-al"} and /home/x this yields "cd '/home/x';
        // 'ls' '-al';". Each argument is single-quoted, so the remote shell passes it on whole.
        remoteCmd[ remoteCmd.length - 1 ] = "cd '" + p_cwd.getAbsolutePath().replace( "'", "'\\''" ) + "';";

        for ( int i = 0; i < p_cmd.length; i++ ) {
            remoteCmd[ remoteCmd.length - 1 ] = remoteCmd[ remoteCmd.length - 1 ].concat( " '" + p_cmd[ i ].replace( "'", "'\\''" ) + "'" );
        }

        remoteCmd[ remoteCmd.length - 1 ] = remoteCmd[ remoteCmd.length - 1 ] + ';' ;

        cmd = remoteCmd;
    }

    /**
     * Examines Error Output of System Process for SSH errors
     *
     * @return true if error output was read
     * @throws ProcessException when the SSH connection failed
     */
    protected boolean examineErrorOut() throws ProcessException {

        // The superclass drains stderr first. The checks below then search everything collected so
        // far.
        boolean isInError = super.examineErrorOut();

        // Matches ssh's own error text. Because errorMessage persists, this throws on every later
        // call too.
        if ( errorMessage.indexOf( "Permission denied" ) > -1 ) {
            throw new ProcessException( "Remote command could not be executed, no connect (Permission denied)", errorMessage.toString() );
        }

        if ( errorMessage.indexOf( "Connection timed out" ) > -1 ) {
            throw new ProcessException( "Remote command could not be executed (Connection timed out)", errorMessage.toString() );
        }

        return isInError;
    }


    /**
     * String description
     * @return description for process
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();

        buffer.append("RemoteProcess:");
        buffer.append( super.toString() );

        return buffer.toString();
    }

}
