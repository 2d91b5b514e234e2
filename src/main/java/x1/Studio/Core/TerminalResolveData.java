/*
 * Parses device lists delivered as arrays of strings into Terminal objects. Each string is one
 * record whose fields are separated by "%comma%", and each field is a key and a value joined by
 * "%equal%". DoingSub accepts only 7-field records and returns plain Terminals. Doing accepts only
 * 10-field records, wraps each Terminal in a TerminalGroup and sorts the result with
 * SortByOnlineState, and GetTerminalIdArray extracts the device ids from such a list.
 */
package x1.Studio.Core;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TerminalResolveData {
	public TerminalResolveData() {
		
	}
	/**
	 * Source must be non-null. Records of any length other than 7 are skipped, and a blank field
	 * or a type value other than 2 drops the whole record. No exception is caught here, so a
	 * non-numeric formid, type or Count, or a formid, devid or type field without a value, ends
	 * the call with an exception.
	 */
	public List<Terminal> DoingSub(String[] Source) {
		List<Terminal> _ReturnValue = new ArrayList<Terminal>();

		if (Source.length > 0) {
			int Index;
			int iDetailInfoLength;
			String TempInfo = "";
			String[] SubInfo = null;
			Boolean IsError=false;
			Terminal terminal;

			for (Index = 0; Index < Source.length; Index++) {
				TempInfo = Source[Index];
				if (TempInfo == null)
					continue;
				if (TempInfo.length() <= 0)
					continue;

				SubInfo = TempInfo.split("%comma%");
				if (SubInfo == null)
					continue;

				if (SubInfo.length <= 0)
					continue;

				IsError=false;
				iDetailInfoLength = SubInfo.length;
				// Four-field records are skipped outright; the next check lets only 7-field
				// records through.
				if (iDetailInfoLength == 4) {
					continue;
				}
				if (iDetailInfoLength == 7) {

					String[] DetailInfo = null;
					terminal = new Terminal();
					for (int SubIndex = 0; SubIndex < iDetailInfoLength; SubIndex++) {

						TempInfo = SubInfo[SubIndex];
						if (TempInfo == null) {
							IsError=true;
							break;
						}

						if (TempInfo.length() == 0) {
							IsError=true;
							break;
						}

						DetailInfo = TempInfo.split("%equal%");
						if (DetailInfo == null) {
							IsError=true;
							break;
						}
						String Tag = DetailInfo[0];
						// Unrecognised or missing DevFlag values fall back to Normal. hkdvr sets
						// DVR, which stays DVR because no channel or tag is set during parsing.
						if (Tag.equals("DevFlag")) {
							if (DetailInfo.length == 2) {
								Tag = DetailInfo[1];
								if (Tag.equals("hkdvr")) {
									terminal
											.setType(Terminal.TerminalType.DVR);
								} else if (Tag.equals("H264")) {
									terminal
											.setType(Terminal.TerminalType.H264);
								} else if (Tag.equals("H264_2")) {
									terminal
											.setType(Terminal.TerminalType.H264_2);
								} else if (Tag.equals("MJPEG")) {
									terminal
											.setType(Terminal.TerminalType.MJPEG);
								} else if (Tag.equals("hksipc")) {
									terminal
											.setType(Terminal.TerminalType.SIPC);
								} else {
									terminal
											.setType(Terminal.TerminalType.Normal);
								}									
							}else
								terminal
								.setType(Terminal.TerminalType.Normal);
						}
						else if (Tag.equals("formid")) {
							terminal.FormId = Long
									.parseLong(DetailInfo[1]);
						} 
						else if (Tag.equals("devid")) {
							terminal.setDevId(DetailInfo[1]);
						} else if (Tag.equals("alias")) {
							if (DetailInfo.length == 2) {
								terminal.setName(DetailInfo[1]);
							}
						} else if (Tag.equals("type")) {							
							// Only records whose type field equals 2 are kept; any other number
							// breaks out and marks the record as an error.
							if(Integer.parseInt(DetailInfo[1])!=2){
								IsError=true;
								break;
							}
						} 
						else if (Tag.equals("Count")) {
							if (DetailInfo.length == 2) {
								terminal.SubCount = Integer.parseInt(DetailInfo[1]);
								// The count feeds both SubCount and the channel total.
								terminal.setChannelTotalCount(terminal.SubCount);
							}
						}
						else if (Tag.equals("audio")) {
							if (DetailInfo.length == 2) {
								terminal.setAudioType(DetailInfo[1]);		
							}
							
						}
						
					}
					if (!IsError) {
						_ReturnValue.add(terminal);
					}
				}
			}
		}
		return _ReturnValue;
	}
	/**
	 * Uses the same record format with three more keys (admin, status and popedom), and parses
	 * only 10-field records. Returns null rather than an empty list when no record survives,
	 * because SortByOnlineState returns null for an empty list.
	 */
	public List<TerminalGroup> Doing(String[] Source) {
		List<TerminalGroup> _ReturnValue = new ArrayList<TerminalGroup>();

		if (Source.length > 0) {
			int Index;
			int iDetailInfoLength;
			String TempInfo = "";
			String[] SubInfo = null;
			Boolean IsError=false;
			Terminal terminal;

			for (Index = 0; Index < Source.length; Index++) {
				TempInfo = Source[Index];
				if (TempInfo == null)
					continue;
				if (TempInfo.length() <= 0)
					continue;

				SubInfo = TempInfo.split("%comma%");
				if (SubInfo == null)
					continue;

				if (SubInfo.length <= 0)
					continue;

				IsError=false;
				iDetailInfoLength = SubInfo.length;
				if (iDetailInfoLength != 10)
					continue;
				

				String[] DetailInfo = null;
				String Tag = "";
				terminal = new Terminal();
				for (int SubIndex = 0; SubIndex < iDetailInfoLength; SubIndex++) {

					TempInfo = SubInfo[SubIndex];
					if (TempInfo == null) {
						IsError=true;
						break;
					}

					if (TempInfo.length() == 0) {
						IsError=true;
						break;
					}

					DetailInfo = TempInfo.split("%equal%");
					if (DetailInfo == null) {
						IsError=true;
						break;
					}
					Tag = DetailInfo[0];
					// Each field is parsed inside its own try: a value that fails to parse or is
					// missing is ignored, and the record is kept with that field's default. For
					// example, "type%equal%x" throws before the type check runs, so that record is
					// accepted rather than dropped.
					try {
						if (Tag.equals("DevFlag")) {
							if (DetailInfo.length == 2) {
								Tag = DetailInfo[1];
								if (Tag.equals("hkdvr")) {
									terminal
											.setType(Terminal.TerminalType.DVR);
								} else if (Tag.equals("H264")) {
									terminal
											.setType(Terminal.TerminalType.H264);
								} else if (Tag.equals("H264_2")) {
									terminal
											.setType(Terminal.TerminalType.H264_2);
								} else if (Tag.equals("MJPEG")) {
									terminal
											.setType(Terminal.TerminalType.MJPEG);
								} else if (Tag.equals("hksipc")) {
									terminal
											.setType(Terminal.TerminalType.SIPC);
								} else {
									terminal
											.setType(Terminal.TerminalType.Normal);
								}									
							}else
								terminal
								.setType(Terminal.TerminalType.Normal);
						} else if (Tag.equals("formid")) {
							terminal.FormId = Long
									.parseLong(DetailInfo[1]);
						} else if (Tag.equals("devid")) {
							terminal.setDevId(DetailInfo[1]);
						} else if (Tag.equals("alias")) {
							if (DetailInfo.length == 2) {
								terminal.setName(DetailInfo[1]);
							}
						} else if (Tag.equals("type")) {							
							if(Integer.parseInt(DetailInfo[1])!=2){
								IsError=true;
								break;
							}
						} 
						else if (Tag.equals("Count")) {
							if (DetailInfo.length == 2) {
								terminal.SubCount = Integer.parseInt(DetailInfo[1]);
								terminal.setChannelTotalCount(terminal.SubCount);
							}
						}
						else if (Tag.equals("audio")) {
							if (DetailInfo.length == 2) {
								terminal.setAudioType(DetailInfo[1]);		
							}
							
						}else if (Tag.equals("admin")) {
							// An admin value of 1 marks ownership and a status value of 1 marks
							// the device online; any other number leaves the false defaults.
							if ((DetailInfo.length == 2)&&(Integer.parseInt(DetailInfo[1])==1)) {
								terminal.setOwner(true);
							}
							
						}else if (Tag.equals("status")) {
							if ((DetailInfo.length == 2)&&(Integer.parseInt(DetailInfo[1])==1)) {
								terminal.setOnlineState(true);
							}
							
						}else if (Tag.equals("popedom")) {
							if (DetailInfo.length == 2) {
								// The popedom value becomes the access level that getLevel
								// returns.
								terminal.setLevel(Integer.parseInt(DetailInfo[1]));
							}
						
						}
					} catch (Exception ex) {
					}
				}
				if (!IsError) {
					TerminalGroup NewTG = new TerminalGroup(terminal);
					_ReturnValue.add(NewTG);
				}
			}
		}
		return SortByOnlineState(_ReturnValue);
	}

	/**
	 * Sorts the given list in place with TerminalGroupComparator and returns that same list; null
	 * or empty input returns null.
	 */
	public List<TerminalGroup> SortByOnlineState(List<TerminalGroup> list) {
		List<TerminalGroup> _V=null;
        if (list!=null&&!list.isEmpty()) {
            Collections.sort(list,new TerminalGroupComparator());
            _V=list;
        }
		return _V;
		
	}
	/**
	 * Collects the trimmed device id of each group's Terminal from getGroup, skipping null groups,
	 * Group, None and DVR_Sub_Camera entries, and blank ids, which are logged. Example: an H264
	 * entry with id " a ", a Group entry and an MJPEG entry with id " " give ["a"]. Returns null
	 * when nothing is collected, or when TG is null or empty.
	 */
	public String[] GetTerminalIdArray(List<TerminalGroup> TG) {
		List<String> _TempList = null;
		int i;
		if ((TG != null) && (TG.size() > 0)) {
			_TempList = new ArrayList<String>();
			for (i = 0; i < TG.size(); i++) {
				TerminalGroup TempG = TG.get(i);
				if (TempG != null) {
					Terminal TempT=TempG.getGroup();
					if(TempT!=null){
						if((TempT.Type != Terminal.TerminalType.Group)&&(TempT.Type != Terminal.TerminalType.None)&&(TempT.Type != Terminal.TerminalType.DVR_Sub_Camera)){
							String TempS = TempT.getDevId();
							if(TempS!=null){
								if(TempS.trim().length()>0){
									_TempList.add(TempS.trim());
								}else
								{
									Log.v("GetTerminalIdArray", i+",DevId is empty");
								}									
							}else
							{
								Log.v("GetTerminalIdArray", i+",DevId is Null");
							}
						}
					}						
				}
			}
		}
		String[] _V = null;
		if ((_TempList != null) && (_TempList.size() > 0)) {
			_V = new String[_TempList.size()];
			for (i = 0; i < _TempList.size(); i++) {
				_V[i] = _TempList.get(i);
				Log.v("IdArray", i+":"+_V[i]);
			}
			_TempList.clear();			
		}
		return _V;
	}

}
