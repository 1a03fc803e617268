package com.sybase.sup.client.persistence;

import com.sybase.reflection.AssociationMetaData;
import com.sybase.reflection.AttributeMetaData;
import com.sybase.reflection.DatabaseMetaData;
import com.sybase.reflection.EntityMetaData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DatabaseDelegateHelper {
	
	private static List<EntityMetaData> getEntities(DatabaseDelegate delegeate) {						
		return delegeate.getMetaData().getEntityList();				
	}
		
	private static EntityMetaData getEntityByName(String name, DatabaseDelegate delegeate) {	
		return delegeate.getMetaData().getEntity(name);		
	}
	/**
	 * Insert entity to list by its parent entity.
	 * @param list
	 * @param entity
	 * @return
	 */
	private static int insertEntityByParentFirst(List list, EntityMetaData entity, DatabaseDelegate dbDelegate){
		// An entity already in the list keeps its place and index.
		int index = list.indexOf(entity);
		if (index == -1)
		{                  //remember the association loop check.
            List<EntityMetaData> checkList = new ArrayList<EntityMetaData>();
            // If the parent chain loops, nullable foreign keys are ignored while ordering, so a
            // loop running through one of them does not recurse without end.
            boolean hasLoop = checkLoopAssociation(checkList, entity,dbDelegate);
			index = insertEntityByParentFirstImpl(list, entity, hasLoop,dbDelegate);
		}
		return index;
	}
	/**
	 * @param list
	 * @param entity
	 * @param ignoreNullableParent
	 * @return
	 */
	private static int insertEntityByParentFirstImpl(List list, EntityMetaData entity, boolean ignoreNullableParent, DatabaseDelegate dbDelegate) 
	{
		int index = list.indexOf(entity);
		if (index == -1){
			// The entity goes just before its earliest parent, keeping every child ahead of all
			// its parents. Example: parents at 2 and 5 put the entity at 2, shifting them to 3 and
			// 6.
			int smallestParentIndex = Integer.MAX_VALUE;
			boolean hasParent = false;
			
            for (EntityMetaData parent : getParentEntities(entity, ignoreNullableParent, dbDelegate))
            {                
                int pIndex = list.indexOf(parent);
                if (pIndex == -1){                	
                	// A missing parent is placed first, recursively, so its own parents are
                	// ordered too.
                	pIndex = insertEntityByParentFirstImpl(list, parent, ignoreNullableParent, dbDelegate);
                }
                if(pIndex < smallestParentIndex && pIndex != -1){
                	smallestParentIndex = pIndex;
                }                
                hasParent = true;
            }
            
            if (hasParent){            	           
                list.add(smallestParentIndex, entity);
            }
            else{
                // With no parent the entity is appended at the end.
                list.add(entity);
            }
            index = list.indexOf(entity);
		}
		return index;
	}
    
	
	private static List<EntityMetaData> getParentEntities(EntityMetaData entity, boolean ignoreNullableParent,DatabaseDelegate dbDelegate)
    {        
        List<EntityMetaData> parents = new ArrayList<EntityMetaData>();
        // Only associations with a foreign key count as parents; with ignoreNullableParent,
        // nullable foreign keys are skipped as well.
        for(AssociationMetaData attr : entity.getAssociations())
        {          
        	AttributeMetaData foreignKey = attr.getForeignKey();
        	if(foreignKey != null)
        	{
	        	if(!ignoreNullableParent)
	        	{
	        		parents.add(getEntityByName(attr.getInverseEntity(), dbDelegate));
	        	}
	        	else{
	        		if(!foreignKey.isNullable()){
	        			parents.add(getEntityByName(attr.getInverseEntity(), dbDelegate));
	        		}
	        	}
        	}
        }
        return parents;
    }
    /**
     * To check whether there is any association loop.
     *    The check should return once it finds a loop. 
     *    Otherwise the function will run into infinite recursive calls.
     * 
     * @param checkedList alist of EntityMetaData
     * @param entity
     * @return
     */
    private static boolean checkLoopAssociation(List checkedList, EntityMetaData entity,DatabaseDelegate dbDelegate){
        boolean loop = false;
        // The list holds only the current parent path, so reaching an entity by a second path
        // does not count as a loop.
        checkedList.add(entity);
        for (EntityMetaData parent : getParentEntities(entity,false,dbDelegate)){
            if (checkedList.contains(parent) || checkLoopAssociation(checkedList, parent,dbDelegate)){
                loop = true;
                break;
            }
        }
        checkedList.remove(entity);
        return loop;
    }
    
	/**
	 * Returns the entity list sorted so that each child comes before its parents.
	 * @param dbDelegate
	 * @return
	 */
	public static List<EntityMetaData> getEntitiesChildComesFirst(DatabaseDelegate dbDelegate){
		List<EntityMetaData> rt = new ArrayList<EntityMetaData>();
		//here, rt is pre-fileterd by checking whether they are in validEntities
		List<EntityMetaData> validEntities = getEntities(dbDelegate);
		
        
        DatabaseMetaData metadata = dbDelegate.getMetaData();                
        // Entities are placed publication by publication, so that order decides placement among
        // unrelated entities.
        for (String pub : metadata.getPublications())
        {
        	 for (EntityMetaData entity : metadata.getEntitiesByPublication(pub))    
        	 {
        	     if(validEntities.contains(entity)){
        	         insertEntityByParentFirst(rt, entity, dbDelegate);
        	     }
        	 }
        }
        
        // Entities in no publication are added afterwards by the same parent rule.
        for (EntityMetaData entity : getEntities(dbDelegate))
        {        
            if(rt.contains(entity) == false)          
                insertEntityByParentFirst(rt, entity, dbDelegate);
        }
        return rt;
	}
	
	/**
	 * Returns the entity list sorted so that each parent comes before its children.
	 * @param dbDelegate
	 * @return
	 */
	public static List<EntityMetaData> getEntitiesParentComesFirst (DatabaseDelegate dbDelegate) {
		List<EntityMetaData> rt = getEntitiesChildComesFirst(dbDelegate);
		// Reversing the child-first list puts every parent ahead of its children.
		Collections.reverse(rt);
		return rt;
	}
		
	public static boolean isStreamingImportSupport(DatabaseDelegate dbDelegate)
	{
		String streaming = dbDelegate.getConnectionProfile().getProperty("streaming");
		// Only a property equal to "true", ignoring case, enables streaming; a missing property
		// means false.
		return streaming != null && streaming.equalsIgnoreCase("true");
	}
	
}
