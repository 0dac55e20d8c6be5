package telvonex.djnamemixer;

public class DJ_Name_Mixer_Utility
	{

		/**
		 * Function to convert milliseconds time to
		 * Timer Format
		 * Hours:Minutes:Seconds
		 * */
		public String milliSecondsToTimer(long milliseconds){
        String finalTimerString = "";
        String secondsString = "";
        
        // Convert total duration into time
           int hours = (int)( milliseconds / (1000*60*60));
           // Minutes stay unpadded and hours appear only when non-zero; e.g. 3725000 ms gives
           // "1:2:05" and 65000 ms gives "1:05".
           int minutes = (int)(milliseconds % (1000*60*60)) / (1000*60);
           int seconds = (int) ((milliseconds % (1000*60*60)) % (1000*60) / 1000);
           // Add hours if there
           if(hours > 0){
               finalTimerString = hours + ":";
           }
           
           // Prepending 0 to seconds if it is one digit
           if(seconds < 10){ 
               secondsString = "0" + seconds;
           }else{
               secondsString = "" + seconds;}
           
           finalTimerString = finalTimerString + minutes + ":" + secondsString;
           
        // return timer string
        return finalTimerString;
    }
	
	/**
	 * Function to get Progress percentage
	 * @param currentDuration
	 * @param totalDuration
	 * */
	public int getProgressPercentage(long currentDuration, long totalDuration){
		Double percentage= (double) 0;
		
		// Both values are cut to whole seconds first; e.g. 45500 of 180000 gives 25. A zero total
		// divides to NaN or Infinity, returned as 0 or Integer.MAX_VALUE.
		long currentSeconds= (int) (currentDuration / 1000);
		long totalSeconds= (int) (totalDuration / 1000);
		
		//calculate the percentage
		percentage=(((double)currentSeconds/totalSeconds)*100);
		
		//return percentage
		return percentage.intValue();
		}
	
	/**
	 * Function to change progress to timer
	 * @param progress
	 * @param totalDuration
	 * returns current duration in milliseconds
	 * */
	public int progressToTimer(int progress, int totalDuration){
		int current_position = 0;
		// Works in whole seconds; e.g. progress 50 of 185500 ms gives 92000.
		totalDuration = totalDuration / 1000;
		current_position = (int) ((((double)progress) / 100) * totalDuration);
		
		//return current duration in milliseconds
		return current_position * 1000;
		}
	
	}
